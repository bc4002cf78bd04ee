#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched and links the app's resources with theirs through aapt.
# Called by the pom: build-res.sh <target dir> <framework-res.apk>
set -eu
target=$1; framework=$2
classes=$target/classes; tests=$target/test-classes; gen=$target/generated-sources/r
mkdir -p "$classes" "$tests" "$gen" "$tests/com/android/tools"
res=(); pkgs=()
unpack() { # $1 = folder of AARs, $2 = folder their classes go to
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
        if [ -s "$dir/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$target/aar" "$classes"
for aar in "$target"/aar-test/*.aar; do
    [ -e "$target/aar/$(basename "$aar")" ] && rm -f "$aar"
done
unpack "$target/aar-test" "$tests"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$extra" -J "$gen" -F "$target/khmusicpro.apk"
cat > "$tests/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/khmusicpro.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=today.tokyotime.khmusicpro
PROPS
