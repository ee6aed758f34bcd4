#!/usr/bin/env bash
# Points the app's hosts at this machine for tests and the README's start command (stand-in of
# the service's DNS and certificate authority): writes target/stub-hosts (every *.example host of
# src/main/java and src/main/res, plus the stand-in machine's host and Twitter's API host that
# twitter4j calls, -> 127.0.0.1; given to the JVM
# as -Djdk.net.hosts.file, so no other name resolves) and target/stub-tls.jks (a self-signed
# certificate whose SAN lists every such host; the stand-in server's key and the JVM's trust store,
# password changeit). Run from the project root; $1 is the loopback address the stand-in binds
# (default 127.0.0.1; another 127.x address lets two test runs share this machine).
set -euo pipefail
addr=${1:-127.0.0.1}
mkdir -p target
hosts=$( { grep -rhoE 'https?://[a-z0-9.-]+\.example' src/main/java src/main/res 2>/dev/null || true; } \
  | sed -E 's#https?://##' ; echo machine.example; echo api.twitter.com )
hosts=$(printf '%s\n' $hosts | sort -u)
{
  echo "# written by stubs/server/prepare.sh: the app's hosts -> the stand-in server on this machine"
  echo "127.0.0.1 localhost"
  # this machine's own name, so that InetAddress.getLocalHost() still works
  h0=$(hostname 2>/dev/null || true); [ -n "$h0" ] && [ "$h0" != localhost ] && echo "$addr $h0"
  for h in $hosts; do echo "$addr $h"; done
} > target/stub-hosts

# (Re)make the certificate when missing or when the host list changed
if [ ! -f target/stub-tls.jks ] || ! cmp -s <(printf '%s\n' $addr $hosts) target/stub-tls.hosts 2>/dev/null; then
  rm -f target/stub-tls.jks
  san="ip:$addr,dns:localhost"
  for h in $hosts; do san="$san,dns:$h"; done
  keytool -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stand-in server, O=stubs" -ext "SAN=$san" \
    -keystore target/stub-tls.jks -storetype JKS -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
  printf '%s\n' $addr $hosts > target/stub-tls.hosts
fi
echo "stub-hosts: $(grep -c '^127' target/stub-hosts) names; certificate: target/stub-tls.jks"
