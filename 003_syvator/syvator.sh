#!/bin/sh
# Starts Syvator in the Equinox runtime that the build assembled in 003_syvator/target/rt, on the current DISPLAY.
# The launcher exits with the application's result. Settings: MIS_URL (default: the local Redmine), JAVA, and
# JAVA_OPTS for system properties, e.g. JAVA_OPTS="-DusageConditionAccepted=true -Dlicense.file=/path/license.xml".
# Extra arguments go to Equinox.
RT=$(cd "$(dirname "$0")" && pwd)/target/rt
[ -f "$RT/plugins/org.eclipse.equinox.launcher.jar" ] || { echo "no runtime in $RT: build it first (mvn -B -DskipTests install)" >&2; exit 1; }
# SWT's GTK 3 libraries
dpkg -s libgtk-3-0 > /dev/null 2>&1 || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends libgtk-3-0 > /dev/null; }
# secure storage encrypts with the password in this file
[ -f "$RT/password" ] || (umask 077 && head -c 32 /dev/urandom | od -An -tx1 | tr -d ' \n' > "$RT/password")
# shellcheck disable=SC2086
exec "${JAVA:-java}" $JAVA_OPTS -Dmis.Url="${MIS_URL:-http://127.0.0.1:3456}" \
	-jar "$RT/plugins/org.eclipse.equinox.launcher.jar" \
	-install "$RT" \
	-framework org.eclipse.osgi.jar \
	-configuration "$RT/configuration" \
	-data "$RT/workspace" \
	-user "$RT/user" \
	-eclipse.keyring "$RT/secure_storage" \
	-eclipse.password "$RT/password" \
	-application ch.syvator.application.SyvatorDesk \
	-consoleLog "$@"
