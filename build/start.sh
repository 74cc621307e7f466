#!/usr/bin/env bash
# Starts the app: the backend and XMPP replacements and the launcher, com.alsania.ui.LoadingActivity,
# under Robolectric (the app's host, src/test/java/com/talritix/host/AppHost.java). Each screen the
# app reaches is printed and saved as a PNG under target/screens.
#   build/start.sh                    a first start (the agreement dialog waits for the user)
#   build/start.sh ACCOUNT PASSWORD   a returning user whose log-in is saved (e.g. alice alice123)
# HOST_WAIT=seconds: how long a screen may start nothing before the host stops (default 10).
# WEIBO_UID=uid: the Weibo account that the Weibo sign-in stand-in signs in (unset: the user backs out).
# The whole Maven output goes to target/host.log.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false \
  -Dhost.account="${1:-}" -Dhost.password="${2:-}" -Dhost.wait="${HOST_WAIT:-10}" \
  ${WEIBO_UID:+-Dweibo.uid="$WEIBO_UID"} 2>&1 \
  | tee target/host.log | grep --line-buffered -E '^\[host\]|Tests run:|BUILD|^\[ERROR\]'
