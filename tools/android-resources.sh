#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class path, links the app's
# and the AARs' resources with Debian's aapt into R classes and a resource apk, and writes the
# config Robolectric reads.  Usage: android-resources.sh <basedir> <target>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aar"
staging="$target/res-staging"
gen="$target/generated-sources/aapt"
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/android" "$gen"

paths() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
paths "$target/aar-main.txt" > "$target/aar-main.list"
paths "$target/aar-test.txt" | grep -vxF -f "$target/aar-main.list" > "$target/aar-test.list" || true

unpack() { # $1 aar, $2 classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir="$aars/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    touch "$dir/.done"
  fi
  if [ ! -f "$2/.aar-$name" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2"
    done
    touch "$2/.aar-$name"
  fi
}
while read -r aar; do unpack "$aar" "$target/classes"; done < "$target/aar-main.list"
while read -r aar; do unpack "$aar" "$target/test-classes"; done < "$target/aar-test.list"

# Stage resources, rewriting in the copies the forms aapt v1 rejects.
rm -rf "$staging" && mkdir -p "$staging"
res_args=()
stage() { # $1 res dir, $2 name
  [ -d "$1" ] || return 0
  cp -r "$1" "$staging/$2"
  find "$staging/$2" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<id\s+name="([^"]+)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g;
    s/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/<attr name="$1"/g;
    s/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/<attr name="$1"/g;
    s/<dimen\s+name="([^"]+)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;'
  find "$staging/$2" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
  res_args+=(-S "$staging/$2")
}
[ -d "$base/src/main/res" ] && stage "$base/src/main/res" app
packages=()
while read -r aar; do
  dir="$aars/$(basename "$aar" .aar)"
  stage "$dir/res" "$(basename "$aar" .aar)"
  if [ -f "$dir/AndroidManifest.xml" ] && { [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; }; then
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
  fi
done < "$target/aar-main.list"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" -J "$gen" -F "$target/android/resources.ap_"

# The app's R with open nested classes, and an R per library package that inherits them.
app_r="$gen/com/dravoria/R.java"
perl -pi -e 's/public static final class (\w+)/public static class $1/' "$app_r"
types=$(perl -ne 'print "$1\n" if /public static class (\w+)/' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$pkg" = com.dravoria ] && continue
  dir="$gen/${pkg//.//}"
  mkdir -p "$dir"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static class $t extends com.dravoria.R.$t {}"; done
    echo "}"
  } > "$dir/R.java"
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.dravoria
EOF
