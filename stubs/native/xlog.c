/*
 * REPLACEMENT for the native Mars xlog library (libmarsxlog.so) behind
 * com.ixrorel.statistics.log.Report2File, which is not served here. Built by the pom with gcc;
 * the pom also makes an empty libc++_shared.so, which Report2File loads first.
 * Only the members the app calls: appenderOpen, logWrite, appenderFlush. Each record is one line
 * appended to <logDir>/<prefix>_<yyyyMMdd>.xlog (no mmap cache, no compression, no encryption:
 * the app passes an empty public key). Nothing is buffered, so appenderFlush has nothing to do,
 * and a file removed after an upload is made again by the next record.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char log_dir[4096];
static char name_prefix[256];

static void make_dirs(const char *path) {
    char buf[4096];
    size_t len = strlen(path);
    if (len == 0 || len >= sizeof(buf)) return;
    memcpy(buf, path, len + 1);
    for (char *p = buf + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(buf, 0700);
            *p = '/';
        }
    }
    mkdir(buf, 0700);
}

static void copy_string(JNIEnv *env, jstring from, char *to, size_t size) {
    to[0] = 0;
    if (from == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, from, NULL);
    if (chars == NULL) return;
    snprintf(to, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, from, chars);
}

JNIEXPORT void JNICALL Java_com_ixrorel_statistics_log_Report2File_appenderOpen(
        JNIEnv *env, jobject self, jstring cacheDir, jstring logDir, jstring namePrefix, jstring pubKey) {
    pthread_mutex_lock(&lock);
    copy_string(env, logDir, log_dir, sizeof(log_dir));
    copy_string(env, namePrefix, name_prefix, sizeof(name_prefix));
    make_dirs(log_dir);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ixrorel_statistics_log_Report2File_logWrite(
        JNIEnv *env, jobject self, jstring message) {
    if (message == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, message, NULL);
    if (chars == NULL) return;
    pthread_mutex_lock(&lock);
    if (log_dir[0]) {
        char day[16];
        char path[4400];
        time_t now = time(NULL);
        struct tm tm;
        localtime_r(&now, &tm);
        strftime(day, sizeof(day), "%Y%m%d", &tm);
        snprintf(path, sizeof(path), "%s/%s_%s.xlog", log_dir, name_prefix, day);
        make_dirs(log_dir);
        FILE *file = fopen(path, "a");
        if (file != NULL) {
            fputs(chars, file);
            fputc('\n', file);
            fclose(file);
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, message, chars);
}

JNIEXPORT void JNICALL Java_com_ixrorel_statistics_log_Report2File_appenderFlush(
        JNIEnv *env, jobject self, jboolean isSync) {
}
