#!/usr/bin/env bash
# Stand-in backend: stops the local server that start.sh started (any server run on this project's data file).
HERE=$(cd "$(dirname "$0")" && pwd)
pkill -f "Server $HERE/data.json" || exit 0
for i in $(seq 20); do pgrep -f "Server $HERE/data.json" >/dev/null || break; sleep 0.25; done
pkill -9 -f "Server $HERE/data.json"
rm -f "$HERE/../../target/server/pid"
exit 0
