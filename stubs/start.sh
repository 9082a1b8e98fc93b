#!/bin/bash
# Starts the stand-in for the app's server (Server.java) on https://localhost:$PORT/ (8443 by
# default) with a self-signed certificate for localhost, and prints the QR payload to connect.
# The app's JVM trusts the certificate with -Djavax.net.ssl.trustStore=stubs/.run/trust.p12
# -Djavax.net.ssl.trustStorePassword=changeit. KEY sets the key (32 to 512 characters).
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8443}
key=${KEY:-$(od -An -tx1 -N24 /dev/urandom | tr -d ' \n')}
mkdir -p .run
if [ ! -f .run/server.p12 ]; then
    keytool -genkeypair -alias localhost -keyalg RSA -dname CN=localhost -ext SAN=dns:localhost -validity 3650 \
        -keystore .run/server.p12 -storetype PKCS12 -storepass changeit
    keytool -exportcert -rfc -alias localhost -keystore .run/server.p12 -storepass changeit -file .run/server.cer
    keytool -importcert -noprompt -alias localhost -file .run/server.cer -keystore .run/trust.p12 -storetype PKCS12 -storepass changeit
fi
echo "{\"version\":1,\"serverUrl\":\"https://localhost:$port/\",\"key\":\"$key\"}"
exec java -Djavax.net.ssl.keyStore=.run/server.p12 -Djavax.net.ssl.keyStorePassword=changeit Server.java "$port" "$key" data.txt
