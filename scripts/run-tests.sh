#!/usr/bin/env bash
# Builds the app and runs all its tests, with the backend stand-in (stubs/server) running for them.
set -u
cd "$(dirname "$0")/.."
bash stubs/server/server.sh start || exit 1
mvn -B test "$@"
rc=$?
bash stubs/server/server.sh stop
exit $rc
