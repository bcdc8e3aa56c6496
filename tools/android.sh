#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes (main) or
# target/test-classes (test); one aapt run writes R.java for the app and each library and the
# resource file that Robolectric reads (see src/test/resources/com/android/tools).
set -euo pipefail
cd "$(dirname "$0")/.."
res=(-S src/main/res) pkgs=()
rm -rf target/aar/x
for scope in main test; do
  out=target/classes; [ $scope = test ] && out=target/test-classes
  for aar in target/aar/$scope/*.aar; do
    x=target/aar/x/$(basename "$aar" .aar)
    mkdir -p "$x" "$out" && unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi; done
    [ $scope = main ] || continue
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    if [ -d "$x/res" ]; then
      # aapt v1 takes neither <id name="x"/> nor API 31's android:lStar.
      find "$x/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item name="\1" type="id"/>#g; /android:lStar/d' {} +
      res+=(-S "$x/res")
    fi
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/generated-sources/r -F target/resources.ap_
