"""Build step: compiles the included Kotlin sources (with the Java sources on its source path) with Kotlin 1.7.21's
embeddable compiler and the kotlin-android-extensions plugin, into the classes folder, before javac.
The files left out are the ones the pom's one exclude list names."""
import glob, os, re, shutil, subprocess, sys

build = sys.argv[1]
classpath = ':'.join([build + '/classes'] + [e for e in sys.argv[2].split(':') if not e.endswith('.aar')])
pom = open('pom.xml').read()
excl = re.findall(r'<exclude>([^<]+)</exclude>', pom.split('<!-- EXCLUDES')[1].split('<!-- /EXCLUDES -->')[0])

def rx(p):
    p = re.escape(p).replace(r'\*\*/', '(.*/)?').replace(r'\*\*', '.*').replace(r'\*', '[^/]*')
    return re.compile(p + '$')
pats = [rx(p) for p in excl]
roots = ['src/main/java', 'stubs', build + '/generated-sources/r', build + '/generated-sources/aidl']
files = []
for r in roots:
    for f in glob.glob(r + '/**/*.*', recursive=True):
        rel = os.path.relpath(f, r)
        if f.endswith(('.kt', '.java')) and not any(p.match(rel) for p in pats):
            files.append(f)
if not any(f.endswith('.kt') for f in files):
    sys.exit(0)
shutil.rmtree(build + '/kotlin-classes', ignore_errors=True)
kc = build + '/kotlinc/'
jars = ':'.join(kc + j for j in os.listdir(kc) if not j.startswith('kotlin-android-extensions-1'))
ext = kc + 'kotlin-android-extensions-1.7.21.jar'
args = ['java', '-Xss8m', '-Xmx6g', '-cp', jars, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect',
        '-jvm-target', '17', '-Xskip-metadata-version-check', '-Xnullability-annotations=@android.annotation:ignore', '-nowarn', '-cp', classpath, '-d', build + '/kotlin-classes',
        '-Xplugin=' + ext, '-P', 'plugin:org.jetbrains.kotlin.android:package=com.fenrora.quqianshou',
        '-P', 'plugin:org.jetbrains.kotlin.android:variant=main;' + os.path.abspath('src/main/res'),
        '-P', 'plugin:org.jetbrains.kotlin.android:experimental=true'] + files
rc = subprocess.call(args)
if rc == 0:
    shutil.copytree(build + '/kotlin-classes', build + '/classes', dirs_exist_ok=True)
sys.exit(rc)
