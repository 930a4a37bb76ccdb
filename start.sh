#!/bin/bash
# Starts the app on its host: the server replacement from stubs/ on 127.0.0.1, then the launcher activity
# (BrareTraClientActivity) under Robolectric with that server in the app's saved settings (AppLaunch, a
# test-scope class); leaves a screenshot of the main screen in target/main-screen.png, then opens the menu
# editor from its own launcher entry (target/menu-editor.png), and stops the server again if it started it. Needs what `mvn -B test` needs (see README).
set -eu
cd "$(dirname "$0")"
if stubs/server.sh status | grep -q '^gateway running'; then
	echo "server replacement already running: left as it is"
else
	trap 'stubs/server.sh stop' EXIT
	stubs/server.sh start
fi
mvn -B -q test -Dtest=AppLaunch -Dsurefire.failIfNoSpecifiedTests=false -Dpos.port="${POS_PORT:-1227}"
ls -l target/main-screen.png target/menu-editor.png
