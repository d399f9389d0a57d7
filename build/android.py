#!/usr/bin/env python3
"""Build step (run by Maven at generate-sources): unpacks the AARs that maven-dependency-plugin copied to
target/android/aars, puts their classes on the class path (target/classes; androidx.test's into target/test-classes),
rewrites the aapt2-only resource syntax that Debian's aapt v1 rejects, and runs aapt once for R and resources.ap_."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
target = os.path.join(base, 'target')
aars = os.path.join(target, 'android', 'aars')
unpacked = os.path.join(target, 'android', 'aar')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TEST_ONLY = ('monitor-', 'espresso-')  # androidx.test, brought by Robolectric
# Served libraries built against the pre-AndroidX support library: their class references are moved to
# AndroidX the way Android's jetifier does (the classes below are the ones they use).
JETIFY = ('library-3.4.0', 'ahbottomnavigation-')  # SlidingUpPanel 3.4.0, AHBottomNavigation 2.1.0
SUPPORT_TO_ANDROIDX = [
    ('android/support/annotation/', 'androidx/annotation/'),
    ('android/support/v4/view/animation/', 'androidx/interpolator/view/animation/'),
    ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
    ('android/support/v4/view/', 'androidx/core/view/'),
    ('android/support/v4/widget/', 'androidx/core/widget/'),
    ('android/support/v4/content/', 'androidx/core/content/'),
    ('android/support/v4/graphics/drawable/', 'androidx/core/graphics/drawable/'),
    ('android/support/v7/content/res/', 'androidx/appcompat/content/res/'),
    ('android/support/v7/widget/', 'androidx/appcompat/widget/'),
    ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
    ('android/support/design/widget/FloatingActionButton',
     'com/google/android/material/floatingactionbutton/FloatingActionButton'),
    ('android/support/design/widget/Snackbar', 'com/google/android/material/snackbar/Snackbar'),
    ('android/support/design/widget/TabLayout', 'com/google/android/material/tabs/TabLayout'),
]


def jetify(data):
    """Rewrites the support-library names in a class file's constant pool (its UTF-8 entries)."""
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], 'big')
    n = 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + length]
            for old, new in SUPPORT_TO_ANDROIDX:
                text = text.replace(old.encode(), new.encode())
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            i += 3 + length
        else:
            size = {7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 15: 4, 5: 9, 6: 9}.get(tag, 5)
            out += data[i:i + size]
            i += size
            n += 1 if tag in (5, 6) else 0
        n += 1
    return bytes(out) + data[i:]


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    if os.path.isdir(out):
        return out
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    classes_dir = os.path.join(target, 'test-classes' if name.startswith(TEST_ONLY) else 'classes')
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith('.class') and not n.startswith('META-INF/'):
                        if name.startswith(JETIFY):
                            os.makedirs(os.path.dirname(os.path.join(classes_dir, n)), exist_ok=True)
                            with open(os.path.join(classes_dir, n), 'wb') as f:
                                f.write(jetify(z.read(n)))
                        else:
                            z.extract(n, classes_dir)
    fix_res(os.path.join(out, 'res'))
    return out


def fix_res(res):
    """aapt2-only syntax -> aapt v1."""
    forward_ids = set()
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        folder = os.path.basename(os.path.dirname(path))
        text = open(path, encoding='utf-8').read()
        new = text
        if folder.startswith('values'):
            new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
            # redefinitions of framework attributes with a format (constraintlayout 2.0.1)
            new = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
            new = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>', r'<attr name="\1"/>', new)
        else:
            forward_ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', new))
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)
    if forward_ids:
        os.makedirs(os.path.join(res, 'values'), exist_ok=True)
        with open(os.path.join(res, 'values', 'zz_forward_ids.xml'), 'w') as f:
            f.write('<resources>\n%s\n</resources>\n' % '\n'.join(
                '<item type="id" name="%s"/>' % i for i in sorted(forward_ids)))


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
    return m.group(1) if m else None


def main():
    os.makedirs(unpacked, exist_ok=True)
    libs = [unpack(a) for a in sorted(glob.glob(os.path.join(aars, '*.aar')))]
    args = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
            '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
            '-J', os.path.join(target, 'generated-sources', 'aapt'),
            '-F', os.path.join(target, 'android', 'resources.ap_'),
            '-S', os.path.join(base, 'src/main/res')]
    extra = ['com.elbedex.browser']
    for lib in libs:
        if os.path.isdir(os.path.join(lib, 'res')) and os.listdir(os.path.join(lib, 'res')):
            args += ['-S', os.path.join(lib, 'res')]
        r_txt = os.path.join(lib, 'R.txt')
        manifest = os.path.join(lib, 'AndroidManifest.xml')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) and os.path.exists(manifest):
            extra.append(package_of(manifest))
    args += ['--extra-packages', ':'.join(sorted(set(p for p in extra if p)))]
    if os.path.isdir(os.path.join(base, 'src/main/assets')):
        args += ['-A', os.path.join(base, 'src/main/assets')]
    shutil.rmtree(os.path.join(target, 'generated-sources', 'aapt'), ignore_errors=True)
    os.makedirs(os.path.join(target, 'generated-sources', 'aapt'))
    subprocess.run(args, check=True)


main()
