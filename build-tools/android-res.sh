#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs Maven copied to target/aars, puts their
# classes on the class path, and links the app's res with theirs through Debian's aapt into
# R.java and a resource APK, with the test_config.properties that Robolectric reads.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar" "$target/aar-test-classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aars/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Debian's aapt refuses <id name="…"/> inside <resources>
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# AARs only the tests need (androidx.test:monitor for Robolectric)
for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -f "$target/aars/main/$name.aar" ] && continue
    unzip -q -o "$aar" classes.jar -d "$target/aar/test-$name"
    unzip -q -o "$target/aar/test-$name/classes.jar" -d "$target/aar-test-classes" -x 'META-INF/*'
done

extra=$(IFS=:; echo "${packages[*]}")
# Debian's aapt refuses ':' and '/' in an <action> name, which the platform and aapt2 take (the
# app's tjdapp:// deep-link actions): aapt links them as "tjdapp___…", put back in the linked manifest
mkdir -p "$target/aapt-manifest"
sed 's|\(<action android:name="[a-z]*\)://|\1___|' src/main/AndroidManifest.xml > "$target/aapt-manifest/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$target/generated-sources/r" \
    -M "$target/aapt-manifest/AndroidManifest.xml" \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I "$framework_res" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

base=$(pwd)
unzip -o -q "$target/resources.ap_" AndroidManifest.xml -d "$target/aapt-manifest/linked"
for scheme in $(sed -n 's|.*<action android:name="\([a-z]*\)://.*|\1|p' src/main/AndroidManifest.xml | sort -u); do
    # the linked manifest's strings are UTF-16LE
    SCHEME="$scheme" perl -0777 -pi -e 'my ($p, $a) = map { join "", map { "$_\0" } split //, "$ENV{SCHEME}$_" } ("___", "://"); s/\Q$p\E/$a/g' \
        "$target/aapt-manifest/linked/AndroidManifest.xml"
done
(cd "$target/aapt-manifest/linked" && zip -q "$base/$target/resources.ap_" AndroidManifest.xml)
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.valridex.client
PROPS
