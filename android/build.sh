#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies put in
# target/aar, then has Debian's aapt make R and the resources package that Robolectric loads.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=$top/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res=() packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # Robolectric's own androidx.test AARs go with the tests; the app's libraries with the app.
    case $name in
        androidx.test.*) dest=$target/test-classes ;;
        *) dest=$target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && (cd "$dest" && jar xf "$dir/classes.jar")
    if [ -d "$dir/res" ] && [ "$dest" = "$target/classes" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay -0 mp3 \
    -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" "${res[@]}" \
    -A "$top/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    "${extra[@]}"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brimelio.akshargyan
EOF
