#!/bin/bash
# Stops the replacement server started by stubs/server/start.sh (by its pid file).
cd "$(dirname "$0")/../.."
PID_FILE=target/stub-server/server.pid
if [ -f "$PID_FILE" ]; then
    kill "$(cat "$PID_FILE")" 2>/dev/null && echo "stub server stopped" || echo "stub server was not running"
    rm -f "$PID_FILE"
else
    echo "no pid file: stub server not started"
fi
