#!/usr/bin/env bash
# Builds the app and runs its tests against the backend replacement: starts stubs/server, runs Maven, stops it.
cd "$(dirname "$0")/.."
bash stubs/server/start.sh || exit 1
mvn -B test "$@"; rc=$?
bash stubs/server/stop.sh
exit $rc
