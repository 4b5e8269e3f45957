#!/usr/bin/env bash
# Starts the app as its user does: the replacement server of stubs/, then SlideListActivity
# launched in Robolectric (src/test/java/com/prisatro/music/StartApp.java).
set -e
cd "$(dirname "$0")"
bash stubs/server/start.sh
trap 'bash stubs/server/stop.sh' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
