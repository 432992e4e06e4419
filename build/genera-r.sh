#!/usr/bin/env bash
# Genera R con el aapt de Debian a partir de src/main/res y de los recursos de las AAR,
# desempaqueta las clases de las AAR en target/classes y escribe la configuración de Robolectric.
set -euo pipefail
framework="$1"
raiz=$(pwd)
mkdir -p target/aar-x target/classes target/generated-sources/r target/test-classes/com/android/tools
recursos=()
paquetes=()
for aar in target/aar/*.aar; do
	nombre=$(basename "$aar" .aar)
	dir=target/aar-x/$nombre
	rm -rf "$dir"; mkdir -p "$dir"
	(cd "$dir" && jar xf "$raiz/$aar")
	if [ -f "$dir/classes.jar" ]; then (cd target/classes && jar xf "$raiz/$dir/classes.jar"); fi
	if [ -d "$dir/res" ]; then recursos+=(-S "$dir/res"); fi
	paquete=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
	[ -n "$paquete" ] && paquetes+=("$paquete")
done
rm -rf target/classes/META-INF
extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${recursos[@]}" \
	-I "$framework" --extra-packages "$extra" \
	-J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<FIN
android_resource_apk=$raiz/target/resources.ap_
android_merged_manifest=$raiz/src/main/AndroidManifest.xml
android_custom_package=org.rennotec.cincoenuno
FIN
