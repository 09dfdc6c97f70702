#!/usr/bin/env bash
# Compiles the app's resources + the resources of the unpacked AARs with Debian's aapt
# (aapt 1 from Android 10, linked against framework-res.apk of API 29) into
#   target/generated-sources/r/<pkg>/R.java   one identical R per package: the manifest package,
#                                             every package in r-packages.txt, every AAR with res/
#   target/aapt/resources.ap_                 the binary resources apk Robolectric loads
#   target/aapt/R.txt                         the symbol list
#   target/aapt/test-config/com/android/tools/test_config.properties   (a test resource dir)
# Run by exec-maven-plugin in the app's generate-sources phase.
#   $1 = app module basedir   $2 = android-deps/target/aars   $3 = app build dir (target)
set -euo pipefail
BASE=$1; AARS=$2; OUT=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
PKG_LIST=$BASE/r-packages.txt
WORK=$OUT/aapt
RSRC=$OUT/generated-sources/r

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
[ -d "$AARS" ] || { echo "$AARS missing: build from the root (mvn ... test), android-deps goes first" >&2; exit 1; }

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_pkg=$(pkg_of "$MANIFEST")

# Up to date? (inputs: this script, manifest, res, package list, the AAR folder)
stamp=$WORK/.stamp
if [ -f "$stamp" ] && [ -f "$WORK/resources.ap_" ] && [ -d "$RSRC" ] && \
   [ -z "$(find "$0" "$MANIFEST" "$APP_RES" "$PKG_LIST" "$AARS" -maxdepth 99 -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  echo "aapt: resources up to date"; exit 0
fi

rm -rf "$WORK" "$RSRC"
mkdir -p "$WORK/lib-res" "$WORK/gen" "$RSRC" "$WORK/test-config/com/android/tools"

res_args=(-S "$APP_RES")   # first -S wins
packages=()
not_merged=()              # R.txt of AARs whose res is not given to aapt
for d in "$AARS"/*/; do
  d=${d%/}; name=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  packages+=("$(pkg_of "$d/AndroidManifest.xml")")
  case "$name" in
    com.android.support.*)
      # Old support library: its attrs clash with androidx's in aapt 1 ("already defined with
      # incompatible format"); androidx's res is (nearly) a superset. Its packages still get an R.
      not_merged+=("$d/R.txt"); continue ;;
  esac
  cp -r "$d/res" "$WORK/lib-res/$name"
  # aapt 1 cannot read two things that AARs built by AGP 3.x+ (for aapt2) contain:
  #  - <id name="x"/> in values                      -> <item type="id" name="x"/>
  #  - format="..." on an android: attr in a styleable ("Attribute android:x has already been defined")
  find "$WORK/lib-res/$name" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  res_args+=(-S "$WORK/lib-res/$name")
done

common=(-M "$MANIFEST" -I "$FRAMEWORK" --auto-add-overlay)

# Pass 1 (symbols only, ~1 s): which resources of the not-merged AARs are missing? Stub them, so
# that e.g. android.support.v7 classes find every R field they name (else NoSuchFieldError).
if [ ${#not_merged[@]} -gt 0 ]; then
  aapt package -f -m "${common[@]}" "${res_args[@]}" -J "$WORK/gen" --output-text-symbols "$WORK"
  mkdir -p "$WORK/stub-res/values"
  awk '$1=="int" && $2!="styleable" {print $2, $3}' "${not_merged[@]}" | sort -u > "$WORK/wanted.txt"
  awk '$1=="int" && $2!="styleable" {print $2, $3}' "$WORK/R.txt" | sort -u > "$WORK/have.txt"
  comm -23 "$WORK/wanted.txt" "$WORK/have.txt" | awk '
    BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
    $1=="bool"     { printf "  <bool name=\"%s\">false</bool>\n", $2; next }
    $1=="color"    { printf "  <color name=\"%s\">#00000000</color>\n", $2; next }
    $1=="dimen"    { printf "  <dimen name=\"%s\">0dp</dimen>\n", $2; next }
    $1=="drawable" { printf "  <drawable name=\"%s\">#00000000</drawable>\n", $2; next }
    $1=="string"   { printf "  <string name=\"%s\"></string>\n", $2; next }
    $1=="integer"  { printf "  <integer name=\"%s\">0</integer>\n", $2; next }
    $1=="id"       { printf "  <item type=\"id\" name=\"%s\"/>\n", $2; next }
    $1=="style"    { printf "  <style name=\"%s\"/>\n", $2; next }
    $1=="attr"     { printf "  <attr name=\"%s\" format=\"reference\"/>\n", $2; next }
    { printf "  <!-- not stubbed: %s %s -->\n", $1, $2 > "/dev/stderr" }
    END { print "</resources>" }' > "$WORK/stub-res/values/stubs.xml"
  echo "aapt: stubbed $(grep -c ' name=' "$WORK/stub-res/values/stubs.xml") resources the support library names but androidx dropped"
  res_args+=(-S "$WORK/stub-res")
fi

# Pass 2: R.java for the manifest package + the apk.
aapt package -f -m "${common[@]}" "${res_args[@]}" -J "$WORK/gen" \
  --output-text-symbols "$WORK" -F "$WORK/resources.ap_"

# The same R for every other package (what --extra-packages does, but ~50x faster): the R
# classes differ only in their package line. Comments are dropped (they are ~80% of the size).
main_r=$WORK/gen/${app_pkg//.//}/R.java
if [ -f "$PKG_LIST" ]; then
  while read -r p; do p=${p%%#*}; p=${p//[[:space:]]/}; [ -n "$p" ] && packages+=("$p"); done < "$PKG_LIST"
fi
perl -0pe 's{/\*.*?\*/}{}gs; s{\n\s*\n}{\n}g' "$main_r" > "$WORK/R.java.tmpl"
n=0
for p in $(printf '%s\n' "$app_pkg" "${packages[@]}" | sort -u); do
  mkdir -p "$RSRC/${p//.//}"
  sed "s/^package .*;/package $p;/" "$WORK/R.java.tmpl" > "$RSRC/${p//.//}/R.java"
  n=$((n+1))
done

# What Robolectric (binary resources mode) reads from the test class path.
cp "$MANIFEST" "$WORK/AndroidManifest.xml"
cat > "$WORK/test-config/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$WORK/resources.ap_
android_merged_manifest=$WORK/AndroidManifest.xml
android_custom_package=$app_pkg
EOF
touch "$stamp"
echo "aapt: $n R classes, $(( ${#res_args[@]} / 2 )) res folders -> $WORK/resources.ap_"
