#!/usr/bin/env bash
# Unpacks AAR classes onto the Maven output dirs, merges app + AAR resources with Debian aapt,
# generates R.java for the app and every AAR package, and writes Robolectric's test_config.properties.
# usage: android-res.sh <basedir> <app-package>
set -euo pipefail
BASE=$1; PKG=$2; T=$BASE/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
# Always start from clean outputs: target/classes (AAR classes + our classes) is on kapt's classpath, and stale
# App_ComponentTreeDeps/_Factory classes from the previous build make Hilt/Dagger skip generating them.
rm -rf "$T/classes" "$T/kotlin-classes" "$T/test-classes" "$T/generated-sources/kapt" "$T/generated-sources/kaptKotlin" "$T/kaptStubs"
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/res-merged
rm -rf $T/res-merged/*
res_args=(-S "$BASE/src/main/res"); pkgs=()
for scope in main test; do
  out=$T/classes  # test-only AARs too: kotlin test-compile also drops its own output dir (target/test-classes)
  for aar in "$T/aars-$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar); d=$T/aars-$scope/$name
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -s "$d/R.txt" ] && [ -n "$p" ]; then pkgs+=("$p"); fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$T/res-merged/$name"
      res_args+=(-S "$T/res-merged/$name")
    fi
  done
done
# aapt + framework-res API 29 do not know attrs newer than API 29 (e.g. android:lStar, API 31): drop them.
# aapt v1 also does not know aapt2's <id name="x"/> shorthand: rewrite to <item type="id" name="x"/>.
find "$T/res-merged" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e '/android:(lStar)"/d' \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$PKG" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --custom-package "$PKG" --extra-packages "$extra"
# The committed R.java files are the ones compiled (their ids are pinned in res/values/public.xml): drop aapt's twins.
(cd "$T/generated-sources/r" && find . -name R.java | while read -r f; do if [ -f "$BASE/src/main/java/$f" ]; then rm "$f"; fi; done)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
echo "android-res: ${#res_args[@]} res args, $(echo "$extra" | tr ':' '\n' | wc -l) extra R packages"
