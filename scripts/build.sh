#!/usr/bin/env bash
# Builds the app for Maven (called by maven-antrun-plugin, see pom.xml).
#   build.sh main : AAR classes, staged sources (src/main/java minus pending-sources.txt), aapt (R.java and the
#                   binary resource table), then Kotlin and Java together into target/classes.
#   build.sh test : Kotlin and Java tests into target/test-classes, plus Robolectric's test_config.properties.
# KOTLINC_CP (the compiler's own class path), COMPILE_CP (the project's class path) and M2_REPO come from Maven.
set -euo pipefail
trap 'echo "build.sh: failed at line $LINENO" >&2' ERR
mode=$1
root=$(pwd)
t=$root/target
frameworkRes=/usr/share/android-framework-res/framework-res.apk
kotlinVersion=1.7.20
extensionsJar=$M2_REPO/org/jetbrains/kotlin/kotlin-android-extensions/$kotlinVersion/kotlin-android-extensions-$kotlinVersion.jar
# The compiler runs on its own embeddable jars only; the android-extensions plugin is handed over with -Xplugin.
compilerCp=$(tr ':' '\n' <<<"$KOTLINC_CP" | grep -v -e kotlin-android-extensions -e '/kotlin-compiler/' | paste -sd:)

kotlinc() {
    java -Xmx3g -cp "$compilerCp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
        -no-stdlib -no-reflect -Xskip-metadata-version-check -jvm-target 1.8 -nowarn \
        -Xnullability-annotations=@android.annotation:warn \
        -Xplugin="$extensionsJar" \
        -P plugin:org.jetbrains.kotlin.android:package=com.lorvavio.hospital \
        -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
        "$@"
}

javac_all() { # out classpath dirs...
    local out=$1 cp=$2; shift 2
    find "$@" -name '*.java' >"$t/javac-files.txt" 2>/dev/null || true
    if [ -s "$t/javac-files.txt" ]; then
        javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -proc:none -cp "$out:$cp" -d "$out" @"$t/javac-files.txt"
    fi
}

if [ "$mode" = main ]; then
    # AARs (copied by maven-dependency-plugin): classes and libs/*.jar into one folder, res/ and package for aapt
    mkdir -p "$t/aar-classes"
    resArgs=() packages=()
    for file in "$t"/aar-files/*.aar; do
        aar=$t/aar/$(basename "$file" .aar)
        if [ ! -e "$aar/.extracted" ]; then
            mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
            for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
                [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$t/aar-classes" || [ $? -eq 11 ]; }
            done
            touch "$aar/.extracted"
        fi
        if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
            resArgs+=(-S "$aar/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
        fi
    done

    # Sources: src/main/java minus pending-sources.txt
    rm -rf "$t/staged-src" && mkdir -p "$t/staged-src"
    (cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' |
        { grep -vxF -f <(grep -vE '^\s*(#|$)' "$root/pending-sources.txt" | sed 's/\s.*//') || true; } |
        tar -cf - -T - | tar -xf - -C "$t/staged-src")

    # Resources: R.java for the app and each linked library, and the resource table that Robolectric reads
    rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
    extra=$(IFS=:; echo "${packages[*]}")
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M src/main/AndroidManifest.xml -S src/main/res "${resArgs[@]}" \
        -I "$frameworkRes" ${extra:+--extra-packages "$extra"} \
        -J "$t/generated-sources/r" -F "$t/resources.ap_"

    cp="$COMPILE_CP:$t/aar-classes"
    # stubs/host (the start command) and stubs/server run only beside Robolectric, so they are built with the tests
    rm -rf "$t/staged-stubs" && cp -r stubs "$t/staged-stubs" && rm -rf "$t/staged-stubs/host" "$t/staged-stubs/server"
    # the same sources, resources and class path as the last build: its classes stand
    sum=$( (tar -cf - -C "$t" staged-src staged-stubs generated-sources/r --sort=name --mtime=@0 --owner=0 --group=0; echo "$cp") | sha1sum)
    [ -f "$t/classes.sha" ] && [ "$(cat "$t/classes.sha")" = "$sum" ] && exit 0
    rm -rf "$t/classes" "$t/classes.sha" && mkdir -p "$t/classes"
    kotlinc -cp "$cp" -d "$t/classes" "$t/staged-src" "$t/staged-stubs" "$t/generated-sources/r"
    javac_all "$t/classes" "$cp" "$t/staged-src" "$t/staged-stubs" "$t/generated-sources/r"
    echo "$sum" >"$t/classes.sha"
    exit 0
fi

# Tests (the classes of an earlier build go first: a file removed since must not stay)
mkdir -p "$t/test-classes/com/android/tools"
find "$t/test-classes" -name '*.class' -delete
cat >"$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.lorvavio.hospital
PROPS
dirs=()
for d in src/test/kotlin src/test/java stubs/host stubs/server; do [ -d "$d" ] && dirs+=("$d"); done
[ ${#dirs[@]} -eq 0 ] && exit 0
# test-parameter-injector carries Kotlin 2 module metadata that Kotlin 1.7 cannot read; tests don't compile against it
cp="$(tr ':' '\n' <<<"$COMPILE_CP" | grep -v test-parameter-injector | paste -sd:):$t/aar-classes"
kotlinc -cp "$cp" -d "$t/test-classes" "${dirs[@]}"
javac_all "$t/test-classes" "$cp" "${dirs[@]}"
find stubs/server -type f ! -name '*.java' ! -name '*.kt' -exec cp {} "$t/test-classes/" \;
# the class path of scripts/start.sh
echo "$t/test-classes:$t/classes:$cp" >"$t/start-classpath.txt"
