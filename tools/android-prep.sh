#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unzips the AARs that copy-dependencies put in
# target/aar-files, merges their classes into target/classes, patches their resources for Debian's
# aapt (API 29 framework-res), then runs aapt to make R.java for the app and every AAR package, the
# resource table Robolectric reads, and test_config.properties that points Robolectric at them.
# Usage: android-prep.sh BASEDIR TARGETDIR APP_PACKAGE
set -euo pipefail
base=$1 target=$2 pkg=$3
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r"

# Framework attributes aapt knows; newer ones are dropped from the resources below.
attrs=$target/framework-attrs.txt
[[ -s $attrs ]] || aapt dump resources "$framework" | sed -nE 's/.*android:attr\/([A-Za-z0-9_]+):.*/\1/p' | sort -u > "$attrs"

patch_res() { # $1: a res directory
  local res=$1
  [[ -d $res ]] || return 0
  # aapt2-only syntax: <id name=".."/> and <macro>.
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
    -e 's#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" name="(android:[A-Za-z]+)"#<attr name="\1"#g'
  local macros
  macros=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$res" 2>/dev/null || true)
  if [[ -n $macros ]]; then
    local script=$target/macros.sed
    : > "$script"
    while IFS= read -r m; do
      local name value
      name=$(sed -E 's#<macro name="([^"]+)">.*#\1#' <<<"$m")
      value=$(sed -E 's#<macro name="[^"]+">([^<]*)</macro>#\1#' <<<"$m" | sed -e 's/[&#\\]/\\&/g')
      echo "s#@macro/$name\\b#$value#g" >> "$script"
    done <<<"$macros"
    find "$res" -name '*.xml' -print0 | xargs -0 -r sed -i -E -f "$script"
    find "$res" -name '*.xml' -print0 | xargs -0 -r sed -i -E '/<macro name=/d'
  fi
  # aapt1 rejects a reference to an id before its declaration.
  find "$res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -E 's#="@id/#="@+id/#g'
  # Framework attributes newer than API 29: lStar is declared locally, the others dropped.
  find "$res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#\?android:attr/lStar#?attr/android_lStar#g'
  local used
  used=$(grep -rhoE 'android:[A-Za-z]+' "$res" | sed 's/android://' | sort -u | comm -23 - "$attrs" || true)
  for a in $used; do
    find "$res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e "/<item name=\"android:$a\"/d" \
      -e "s#\\s*android:$a=\"[^\"]*\"##g" \
      -e "/<attr name=\"android:$a\"\\s*\\/>/d"
  done
}

# 1. Unzip each AAR once, merge its classes, patch its resources.
shopt -s nullglob
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [[ ! -f $dir/.stamp || $aar -nt $dir/.stamp ]]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [[ -f $jar ]] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*/module-info.class'
    done
    patch_res "$dir/res"
    touch "$dir/.stamp"
  fi
done

# 2. A copy of the app's manifest and resources, patched the same way.
app=$target/aapt
rm -rf "$app"; mkdir -p "$app"
cp "$base/src/main/AndroidManifest.xml" "$app/"
mkdir -p "$app/res"
if [[ -d $base/src/main/res ]]; then cp -r "$base/src/main/res/." "$app/res/"; fi
patch_res "$app/res"

# 3. aapt: R.java for the app and each AAR package with resources, and the resource table.
args=() extra=()
for dir in "$aars"/*/; do
  if [[ -d $dir/res ]]; then args+=(-S "$dir/res"); fi
  if [[ -s $dir/R.txt ]]; then
    extra+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extras=$(printf '%s\n' "${extra[@]}" | grep -v "^$pkg\$" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 \
  -M "$app/AndroidManifest.xml" -S "$app/res" "${args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --output-text-symbols "$target" \
  ${extras:+--extra-packages "$extras"}

# 4. Where Robolectric finds them.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
