#!/bin/sh
# Starts the XMPP replacement server (stubs/xmpp) on 127.0.0.1:
#   start.sh [port, default 5222] [the backend replacement's address, default http://127.0.0.1:8990/]
# Each log-in is checked by that backend against its accounts as they stand (users who sign up count).
# The app reaches it through the system properties talritix.xmpp.host / talritix.xmpp.port.
set -e
cd "$(dirname "$0")/../.."
[ -d target/classes/com/talritix/xmppstub ] || mvn -B -q -DskipTests compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/xmpp-cp.txt
exec java -cp "target/classes:$(cat target/xmpp-cp.txt)" com.talritix.xmppstub.XmppStubServer "$@"
