#!/bin/sh
# Unpacks the support library AARs onto the class path and builds R and the resource package with aapt.
# $1: the target folder, $2: the framework-res.apk that aapt compiles against.
set -e
target=$1
framework=$2
aars=$target/aar
mkdir -p "$target/classes" "$target/generated-sources/r"
res=""
packages=""
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
  fi
  if [ -f "$dir/classes.jar" ]; then
    (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    res="$res -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  --extra-packages "com.netease.nim.uikit$packages" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
# the tree holds its own Manifest.java; aapt's copy would be a second one
rm -f "$target/generated-sources/r/com/nortezo/qqddapp/Manifest.java"
