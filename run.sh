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

# ---- The portal stand-in (another helper adds it here) ----------------------------------------------
# Start its class from stubs/ in the background on a free port, stop it on exit, and send the emulator's
# HTTP through it, e.g.:
#   PORT=8765; java -cp "$CP" <portal class> ... & PORTAL=$!; trap 'kill $PORTAL' EXIT
#   PROXY="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PORT"
PROXY=""
# -----------------------------------------------------------------------------------------------------

java -Duser.home="$HOME_DIR" $PROXY -cp "$CP" org.microemu.app.Main \
    --impl org.microemu.cldc.file.FileSystem --rms file --quit com.zalsazo.richmedia.RichMedia "$@"
