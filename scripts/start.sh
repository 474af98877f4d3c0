#!/usr/bin/env bash
# The start command: builds the app, then launches it under Robolectric against the server stand-in and prints
# the screens. Steps: see README or stubs/host/Start.kt.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh </dev/null
mvn -q -B test-compile </dev/null >/dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Drobolectric.logging=stderr -cp "$(cat target/start-classpath.txt)" host.Start "$@"
