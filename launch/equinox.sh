#!/bin/sh
# Starts Equinox with every bundle in target/bundles (and in target/$EXTRA_BUNDLES when it is set),
# SCR auto-started, and runs the application $1; the other arguments go to the application.
cd "$(dirname "$0")/../target" || exit 1
app=$1
shift
list=
for jar in "$PWD"/bundles/*.jar ${EXTRA_BUNDLES:+"$PWD/$EXTRA_BUNDLES"/*.jar}; do
	case $jar in
	*/org.eclipse.osgi.jar | */org.eclipse.equinox.launcher.jar) ;;
	*/org.apache.felix.scr.jar) list=$list,reference:file:$jar@2:start ;;
	*) list=$list,reference:file:$jar ;;
	esac
done
exec java -Dosgi.framework=file:"$PWD"/bundles/org.eclipse.osgi.jar -Dosgi.bundles="${list#,}" \
	-Declipse.application="$app" -Dosgi.configuration.area="$PWD"/configuration \
	-Dosgi.instance.area="$PWD"/workspace -jar bundles/org.eclipse.equinox.launcher.jar -clean -consoleLog "$@"
