#!/usr/bin/env bash
# Stand-in backend: stops the local server that start.sh started (pid file target/server/pid).
PIDF=$(cd "$(dirname "$0")/../.." && pwd)/target/server/pid
[ -f "$PIDF" ] || exit 0
PID=$(cat "$PIDF")
if grep -q Server "/proc/$PID/cmdline" 2>/dev/null; then
    kill "$PID"
    for i in $(seq 20); do kill -0 "$PID" 2>/dev/null || break; sleep 0.25; done
    kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
fi
rm -f "$PIDF"
exit 0
