#!/usr/bin/env bash
# Backend stand-in: `server.sh start` builds it if needed, makes its certificate on first start and runs it in the
# background (http :80, https :443, socket.io :3000 on 127.0.0.1), returning once all three answer; `server.sh stop` ends it.
set -euo pipefail
cd "$(dirname "$0")"
t=target
pid_file=$t/server.pid
running() { [ -f "$pid_file" ] && kill -0 "$(cat "$pid_file")" 2>/dev/null; }
case "${1:-}" in
start)
  if running; then echo "stand-in server already running (pid $(cat "$pid_file"))"; exit 0; fi
  if [ ! -f $t/server.jar ] || [ -n "$(find pom.xml src -newer $t/server.jar -print -quit)" ]; then
    mvn -q -B package
  fi
  if [ ! -f $t/truststore.jks ]; then
    names=$(grep -v '^#' ../hosts | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
    rm -f $t/keystore.jks $t/server.crt
    { keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=rideapp.example" \
        -ext "SAN=${names}ip:127.0.0.1" -keystore $t/keystore.jks -storepass changeit -keypass changeit -noprompt &&
      keytool -exportcert -alias standin -keystore $t/keystore.jks -storepass changeit -rfc -file $t/server.crt &&
      keytool -importcert -alias standin -file $t/server.crt -keystore $t/truststore.jks -storepass changeit -noprompt
    } > $t/keytool.log 2>&1 || { cat $t/keytool.log >&2; exit 1; }
  fi
  nohup java -jar $t/server.jar "$t" > $t/server.log 2>&1 &
  echo $! > "$pid_file"
  for _ in $(seq 1 120); do
    if ! running; then echo "stand-in server failed to start:" >&2; tail -n 30 $t/server.log >&2; exit 1; fi
    if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null \
      && (exec 3<>/dev/tcp/127.0.0.1/3000) 2>/dev/null; then
      echo "stand-in server up (pid $(cat "$pid_file")), log in stubs/server/$t/server.log"; exit 0
    fi
    sleep 0.5
  done
  echo "stand-in server did not answer in time" >&2; exit 1 ;;
stop)
  if running; then
    pid=$(cat "$pid_file"); kill "$pid"
    for _ in $(seq 1 40); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
    echo "stand-in server stopped"
  fi
  rm -f "$pid_file" ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
