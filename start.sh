#!/bin/sh
# The app's start (see README): builds, then runs the example that plays the Unity game's part,
# reading its calls from standard input.
set -e
cd "$(dirname "$0")"
mvn -q test-compile </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.peldario.example.UnityGameExample
