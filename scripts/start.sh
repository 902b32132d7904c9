#!/usr/bin/env bash
# Starts the program: the backend stand-in, then the app's launcher activity under Robolectric (its host here).
# Prints the texts of the screen it reaches and saves its screenshot (default target/screen.png).
set -u
cd "$(dirname "$0")/.."
bash stubs/server/server.sh start || exit 1
mvn -q -B -Dstyle.color=never test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dscreenshot="${1:-target/screen.png}" \
  -Dsurefire.useFile=false -DtrimStackTrace=true
rc=$?
bash stubs/server/server.sh stop
exit $rc
