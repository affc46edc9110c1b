#!/usr/bin/env bash
# Unpacks the support-library AARs onto the class paths and runs aapt once: it generates R for the
# app and the libraries, and packages resources and assets into target/app.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$(realpath -m "${1:-target}")"
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=()
packages=()
n=0
unpack() { # list-file destination
    local list="$1" dest="$2"
    [ -s "$list" ] || return 0
    { tr ":" "\n" < "$list"; echo; } | while IFS= read -r aar; do
        [ -n "$aar" ] || continue
        n=$((n + 1))
        local dir="$T/aars/$(basename "$list" .txt)-$n"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
        done
        true
    done
}
unpack "$T/aars-app.txt" "$T/classes"
unpack "$T/aars-test.txt" "$T/test-libs"

for dir in "$T"/aars/aars-app-*; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
packages+=(android.support.design)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    --extra-packages "$extra" \
    -J "$T/generated-sources/r" \
    -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.dorrelix.moring.youime.grety
PROPS
