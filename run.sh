#!/usr/bin/env bash
# Starts RichMedia in MicroEmulator's window (needs a display; without one: xvfb-run -a ./run.sh).
# Everything the emulator keeps (config, record stores, memory card) goes to target/home, never the real home.
set -e
cd "$(dirname "$0")"

COMICS=${COMICS:-src/test/resources/comics}   # sample comics put on the memory card (file:///e/comics/)
[ -d "$COMICS" ] || COMICS=comics
HOME_DIR=$PWD/target/home

# Build when a source is newer than the last build.
if [ ! -f target/run.cp ] || [ -n "$(find pom.xml src/main stubs -newer target/run.cp -print -quit)" ]; then
    mvn -B -q -DskipTests compile
    mvn -B -q dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/run.cp
fi
CP=target/classes:$(cat target/run.cp)

# The memory card: the roots c/ and e/, and the sample comics.
CARD=$HOME_DIR/.microemulator/filesystem
mkdir -p "$CARD/c" "$CARD/e"
if [ -d "$COMICS" ]; then
    mkdir -p "$CARD/e/comics"
    cp "$COMICS"/*.rmf "$CARD/e/comics/"
fi

# ---- The portal stand-in (stubs/com/zalsazo/portal): the WAP portal, used as the emulator's HTTP proxy ------
PORT=${PORTAL_PORT:-8765}
java -cp "$CP" com.zalsazo.portal.Portal "$PORT" "$COMICS" & PORTAL=$!
trap 'kill $PORTAL' EXIT
PROXY="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PORT"
# -----------------------------------------------------------------------------------------------------

# The camera and microphone stand-ins (stubs/javax/microedition/media) are offered through these properties.
java -Duser.home="$HOME_DIR" $PROXY -Dsupports.video.capture=true -Dvideo.snapshot.encodings=encoding=png \
    -Dsupports.audio.capture=true -cp "$CP" org.microemu.app.Main \
    --impl org.microemu.cldc.file.FileSystem --rms file --quit com.zalsazo.richmedia.RichMedia "$@"
