#!/usr/bin/env python3
"""Build step (generate-sources): puts the unpacked AARs' classes on the class path and makes R.

1. Each AAR that maven-dependency-plugin copied into target/aar/ is unpacked into target/aar/<name>/
   and gives its classes.jar (and libs/*.jar) to target/classes, which javac and the tests have on their class path.
2. Each AAR's res/ is copied to target/aar-res/<name>/ with the rewrites that Debian's aapt v1 needs:
   <id name="x"/> becomes <item type="id" name="x"/>, format= is dropped from android: attrs, and an
   attr repeated inside one declare-styleable is dropped.
3. One aapt run over src/main/res and those folders writes R for the app's packages and each AAR's
   package, and the resource APK that Robolectric loads through com/android/tools/test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AAR_DIR = os.path.join(TARGET, 'aar')
AAR_RES = os.path.join(TARGET, 'aar-res')
CLASSES = os.path.join(TARGET, 'classes')
R_OUT = os.path.join(TARGET, 'generated-sources', 'r')
APK = os.path.join(TARGET, 'resources.ap_')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
RES = os.path.join(ROOT, 'src', 'main', 'res')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.dalvetec.painter', 'com.dalvetec.infinitestudio', 'com.dalvetec.bristle', 'com.fenvidor.app']
ANDROID_NS = 'http://schemas.android.com/apk/res/android'


def unpack_classes(aar):
    stamp = os.path.join(aar, '.classes-unpacked')
    if os.path.exists(stamp) and os.path.exists(os.path.join(CLASSES, 'androidx')):
        return
    jars = [os.path.join(aar, 'classes.jar')]
    libs = os.path.join(aar, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for name in z.namelist():
                if name.startswith('META-INF/') or name.endswith('/'):
                    continue
                z.extract(name, CLASSES)
    open(stamp, 'w').close()


def rewrite_values(text):
    text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
    ET.register_namespace('xliff', 'urn:oasis:names:tc:xliff:document:1.2')
    ET.register_namespace('tools', 'http://schemas.android.com/tools')
    ET.register_namespace('android', ANDROID_NS)
    root = ET.fromstring(text)
    for attr in root.iter('attr'):
        if attr.get('name', '').startswith('android:'):
            attr.attrib.pop('format', None)
    for styleable in root.iter('declare-styleable'):
        seen = set()
        for attr in list(styleable.findall('attr')):
            name = attr.get('name')
            if name in seen:
                styleable.remove(attr)
            seen.add(name)
    return '<?xml version="1.0" encoding="utf-8"?>\n' + ET.tostring(root, encoding='unicode')


def copy_res(aar, name):
    src = os.path.join(aar, 'res')
    if not os.path.isdir(src) or not os.listdir(src):
        return None
    dst = os.path.join(AAR_RES, name)
    if os.path.exists(dst):
        shutil.rmtree(dst)
    for folder in sorted(os.listdir(src)):
        os.makedirs(os.path.join(dst, folder))
        for f in sorted(os.listdir(os.path.join(src, folder))):
            s, d = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if folder.startswith('values') and f.endswith('.xml'):
                with open(s, encoding='utf-8') as fh:
                    text = fh.read()
                with open(d, 'w', encoding='utf-8') as fh:
                    fh.write(rewrite_values(text))
            else:
                shutil.copyfile(s, d)
    return dst


def aar_package(aar):
    with open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8') as fh:
        return re.search(r'package="([^"]+)"', fh.read()).group(1)


def listed_aars():
    """The AAR files that pom.xml copies now (an older version left in target/aar is skipped)."""
    with open(os.path.join(ROOT, 'pom.xml'), encoding='utf-8') as fh:
        items = re.findall(r'<artifactId>([^<]+)</artifactId><version>([^<]+)</version><type>aar</type>', fh.read())
    return sorted('%s-%s.aar' % item for item in items)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(R_OUT, exist_ok=True)
    res_dirs, packages = [], []
    for file in listed_aars():
        name = file[:-len('.aar')]
        aar = os.path.join(AAR_DIR, name)
        if not os.path.isdir(aar):
            with zipfile.ZipFile(os.path.join(AAR_DIR, file)) as z:
                z.extractall(aar)
        unpack_classes(aar)
        res = copy_res(aar, name)
        if res:
            res_dirs.append(res)
            packages.append(aar_package(aar))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', MANIFEST, '-I', FRAMEWORK, '-S', RES]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(packages + APP_PACKAGES[1:]), '-J', R_OUT, '-F', APK]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    result = subprocess.run(cmd)
    if result.returncode:
        sys.exit(result.returncode)
    config = os.path.join(CLASSES, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as fh:
        fh.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                 % (MANIFEST, APK, APP_PACKAGES[0]))


if __name__ == '__main__':
    main()
