#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes (on the
# compile and test class path) and builds R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar-unpacked
mkdir -p "$out" target/classes target/generated-sources/r
packages=()
resources=()
for aar in target/aar/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # This aapt rejects <id name="x"/>; the same id written as an item is accepted.
        if [ -d "$dir/res/values" ]; then
            sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$dir"/res/values/*.xml
        fi
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$extra"
