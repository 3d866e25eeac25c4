#!/usr/bin/env python3
"""Build step: unpacks the AndroidX AARs that Maven copied to target/aars, compiles the app's and the
libraries' resources with Debian's aapt, writes R for the app and for each library package, and points
Robolectric at the compiled resources.

Usage (run by Maven from the project root): python3 build/android_resources.py FRAMEWORK_RES_APK
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

TARGET = os.path.abspath("target")
MANIFEST = os.path.abspath("src/main/AndroidManifest.xml")
APP_RES = os.path.abspath("src/main/res")
R_DIR = os.path.join(TARGET, "generated-sources", "r")
RESOURCES_APK = os.path.join(TARGET, "resources.ap_")


def unpack(aar, dest):
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)


def extract_jars(folder, classes_dir):
    jars = [os.path.join(folder, "classes.jar")] + glob.glob(os.path.join(folder, "libs", "*.jar"))
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith("META-INF/")])


def rewrite_resources(res_dir):
    """Rewrites the library syntax that this aapt rejects."""
    for path in glob.glob(os.path.join(res_dir, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                         r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        else:
            new = text.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def read_symbols(path):
    """R.txt lines by (type, name): (java type, value)."""
    symbols = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.strip().split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(package, library_symbols, app_symbols):
    """Writes the library package's R with the ids that aapt gave in the app's R.txt."""
    by_type = {}
    for (kind, name) in library_symbols:
        if (kind, name) in app_symbols:
            by_type.setdefault(kind, []).append((name,) + app_symbols[(kind, name)])
    lines = ["package %s;" % package, "", "public final class R {"]
    for kind in sorted(by_type):
        lines.append("    public static final class %s {" % kind)
        for name, java_type, value in sorted(by_type[kind]):
            lines.append("        public static %s %s = %s;" % (java_type, name, value))
        lines.append("    }")
    lines.append("}")
    folder = os.path.join(R_DIR, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def manifest_package(manifest):
    with open(manifest, encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def main(framework_res):
    classes_dir = os.path.join(TARGET, "classes")
    test_classes_dir = os.path.join(TARGET, "test-classes")
    libraries = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "main", "*.aar"))):
        folder = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
        if not os.path.isdir(folder):
            unpack(aar, folder)
            rewrite_resources(os.path.join(folder, "res"))
            extract_jars(folder, classes_dir)
        libraries.append(folder)
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "test", "*.aar"))):
        folder = os.path.join(TARGET, "aar-test", os.path.basename(aar)[:-4])
        if not os.path.isdir(folder):
            unpack(aar, folder)
            extract_jars(folder, test_classes_dir)

    os.makedirs(R_DIR, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", MANIFEST, "-I", framework_res, "-S", APP_RES]
    for folder in libraries:
        if os.path.isdir(os.path.join(folder, "res")):
            command += ["-S", os.path.join(folder, "res")]
    command += ["-J", R_DIR, "--output-text-symbols", TARGET, "-F", RESOURCES_APK]
    subprocess.run(command, check=True)

    app_package = manifest_package(MANIFEST)
    app_symbols = read_symbols(os.path.join(TARGET, "R.txt"))
    for folder in libraries:
        r_txt = os.path.join(folder, "R.txt")
        package = manifest_package(os.path.join(folder, "AndroidManifest.xml"))
        if package != app_package and os.path.exists(r_txt):
            write_library_r(package, read_symbols(r_txt), app_symbols)

    config_dir = os.path.join(test_classes_dir, "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % RESOURCES_APK)
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_resources=%s\n" % APP_RES)
        f.write("android_merged_assets=%s\n" % os.path.abspath("src/main/assets"))
        f.write("android_custom_package=%s\n" % app_package)


if __name__ == "__main__":
    main(sys.argv[1])
