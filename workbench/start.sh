#!/usr/bin/env bash
# Starts the Eclipse IDE workbench (org.eclipse.ui.ide.workbench, Eclipse 4.26) with every bundle of ours
# installed, on the workspace folder given:  workbench/start.sh <workspace-dir> [eclipse args...]
# The platform is Debian's (/usr/lib/eclipse/plugins and /usr/share/java, see ../shared/HOST.md); the
# bundles Debian lacks come from Maven Central. First it builds the reactor up to this module (mvn package),
# which copies our bundles to target/bundles/own and Maven Central's to target/bundles/ext.
# Environment: NOBUILD=1 skips the build; CONFIG_DIR (default target/config) is where config.ini goes;
# EXTRA_BUNDLES (space-separated jars) are installed too; JAVA_OPTS go to the JVM. Without a DISPLAY it
# runs under xvfb-run.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
[ $# -ge 1 ] || { echo "usage: $0 <workspace-dir> [eclipse args...]" >&2; exit 2; }
WS="$(mkdir -p "$1" && cd "$1" && pwd)"; shift
PLUGINS=/usr/lib/eclipse/plugins
LAUNCHER="$(ls $PLUGINS/org.eclipse.equinox.launcher_*.jar 2>/dev/null | head -1)"
FRAMEWORK="$(ls $PLUGINS/org.eclipse.osgi_*.jar 2>/dev/null | head -1)"
if [ -z "$LAUNCHER" ] || [ ! -e $PLUGINS/org.eclipse.ui.ide.application_*.jar ]; then
  echo "Eclipse 4.26 is not installed; as root: apt-get install -y $(tr '\n' ' ' < "$HERE/debian-packages")" >&2
  exit 3
fi
if [ "${NOBUILD:-}" != 1 ]; then
  (cd "$HERE/.." && mvn -q -B -Dstyle.color=never package -DskipTests -pl workbench -am)
fi
[ -d "$HERE/target/bundles/own" ] || { echo "no target/bundles: build first (mvn package -pl workbench -am)" >&2; exit 3; }

# The bundles: Debian's Eclipse plug-ins (less the framework and the launcher), Debian's third-party
# bundles the platform needs, Maven Central's, ours, and any extra.
bundles=()
for j in $PLUGINS/*.jar; do
  case "$(basename "$j")" in org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) continue;; esac
  bundles+=("$j")
done
declare -A seen=()
for j in $(find /usr/share/java -maxdepth 1 -type f \( -name 'batik-*.jar' -o -name 'commons-jxpath*.jar' \
    -o -name 'commons-io*.jar' -o -name 'commons-logging-[0-9]*.jar' -o -name 'icu4j-[0-9]*.jar' \
    -o -name 'xml-apis-ext*.jar' -o -name 'atinject-jsr330-api*.jar' -o -name 'jna*.jar' -o -name 'xz*.jar' \) | sort); do
  bsn="$(unzip -p "$j" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')"
  [ -n "$bsn" ] && [ -z "${seen[$bsn]:-}" ] || continue
  seen[$bsn]=1; bundles+=("$j")
done
bundles+=("$HERE"/target/bundles/ext/*.jar "$HERE"/target/bundles/own/*.jar)
for j in ${EXTRA_BUNDLES:-}; do bundles+=("$j"); done

CONF="${CONFIG_DIR:-$HERE/target/config}"
rm -rf "$CONF"; mkdir -p "$CONF"
{
  printf 'osgi.bundles='
  sep=
  for j in "${bundles[@]}"; do
    case "$(basename "$j")" in
      org.eclipse.equinox.common_*) s='@2:start';;
      org.eclipse.core.runtime_*) s='@start';;
      org.apache.felix.scr-*|org.eclipse.equinox.event-*) s='@2:start';;
      *) s=;;
    esac
    printf '%sreference:file:%s%s' "$sep" "$j" "$s"; sep=','
  done
  echo
  echo 'osgi.bundles.defaultStartLevel=4'
  echo 'eclipse.application=org.eclipse.ui.ide.workbench'
  echo "osgi.framework=file:$FRAMEWORK"
} > "$CONF/config.ini"

cmd=(java ${JAVA_OPTS:-} -jar "$LAUNCHER" -configuration "$CONF" -data "$WS" -consoleLog -nosplash -clean "$@")
if [ -z "${DISPLAY:-}" ]; then exec xvfb-run -a "${cmd[@]}"; else exec "${cmd[@]}"; fi
