#!/usr/bin/env bash
# Android resource + AAR step. Maven runs it (exec-maven-plugin, generate-sources) in the
# project folder, after maven-dependency-plugin copied every AAR dependency to target/aars/.
#  1. unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes, which is on
#     the compile and the test class path;
#  2. aapt compiles src/main/res + the AARs' res: R.java for the app and for every library
#     package -> target/generated-sources/r, compiled resources -> target/app.ap_;
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk   # Android 10 framework, for aapt -I
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  echo "build-android.sh: installing aapt android-framework-res unzip"
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

base=$PWD
out=${1:-$base/target}
manifest=$base/src/main/AndroidManifest.xml
pkg_of() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }
app_pkg=$(pkg_of "$manifest")
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

res=()    # -S dirs; the first one wins where two define the same resource
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
pkgs=()   # library packages that get an R class
# Reverse name order, so androidx.* is unpacked after com.android.support.* and its copy of
# the few classes both ship (androidx.versionedparcelable, some support.v4 AIDL stubs) wins.
while IFS= read -r aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
  done
  [ -s "$d/R.txt" ] && pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && assets+=(-A "$d/assets")
  # com.android.support res repeat their androidx twins, and aapt v1 cannot take both
  # ("Attribute ... already defined with incompatible format"): only androidx res are
  # compiled; the support packages still get R classes with the same names and ids.
  case $(basename "$d") in com.android.support.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not know the <id name="x"/> shorthand of newer AARs
    find "$d/res" -path '*/values*' -name '*.xml' \
      -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res=(-S "$d/res" "${res[@]}")
  fi
done < <(printf '%s\n' "$out"/aars/*.aar | sort -r)
rm -f "$out/classes/META-INF/MANIFEST.MF"

# Resources that appcompat-v7 28 code reads (AppCompatDrawableManager's static init,
# AppCompatDelegateImpl) but androidx appcompat 1.3.1 no longer defines.
mkdir -p "$out/res-support/values"
cat > "$out/res-support/values/support.xml" <<'XML'
<resources>
  <color name="abc_input_method_navigation_guard">@android:color/black</color>
  <item type="drawable" name="abc_text_select_handle_left_mtrl_dark">@drawable/abc_text_select_handle_left_mtrl</item>
  <item type="drawable" name="abc_text_select_handle_left_mtrl_light">@drawable/abc_text_select_handle_left_mtrl</item>
  <item type="drawable" name="abc_text_select_handle_middle_mtrl_dark">@drawable/abc_text_select_handle_middle_mtrl</item>
  <item type="drawable" name="abc_text_select_handle_middle_mtrl_light">@drawable/abc_text_select_handle_middle_mtrl</item>
  <item type="drawable" name="abc_text_select_handle_right_mtrl_dark">@drawable/abc_text_select_handle_right_mtrl</item>
  <item type="drawable" name="abc_text_select_handle_right_mtrl_light">@drawable/abc_text_select_handle_right_mtrl</item>
</resources>
XML

aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -S "$base/src/main/res" "${res[@]}" -S "$out/res-support" "${assets[@]}" \
  -I "$FW" \
  -J "$out/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | grep -vx "$app_pkg" | sort -u | paste -sd: -)" \
  -F "$out/app.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/app.ap_
android_custom_package=$app_pkg
PROPS
