#!/usr/bin/env bash
# Starts the app: the backend replacement, then MainActivity under Robolectric (its host here), which writes
# target/screen.png and prints the texts on the screen. Then stops the server.
cd "$(dirname "$0")/.."
bash stubs/server/start.sh || exit 1
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false; rc=$?
bash stubs/server/stop.sh
exit $rc
