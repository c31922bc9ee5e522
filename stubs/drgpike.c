/*
 * drgpike.c - náhradní knihovna (stand-in) za nativní knihovnu drgpike.
 *
 * Skutečná knihovna výrobce (middleware čipových karet, kryptografie a kontroly
 * DRG dat) není k dispozici. Tato náhrada implementuje jen metody třídy
 * LorreLia.DrgPike, které program volá, a to bez skutečné kryptografie:
 *  - čtečka karet je adresář z proměnné prostředí DRGPIKE_TOKENS, každý jeho
 *    podadresář je slot (např. stubs/tokens/0); objekty karty jsou soubory
 *    pojmenované svým návěštím, soubor "pin" drží PIN karty, soubor "dn" DN
 *    certifikátu uživatele (řádek na DN);
 *  - klíč je cesta k souboru, není-li zadán slot, jinak návěští objektu na kartě;
 *  - kódování rodných čísel, podpis a přepočet identifikátorů jsou transformace
 *    počítané ze vstupu a bajtů klíče (klíčovaný 64bitový hash FNV-1a);
 *  - kontroly DRG dat a převod dávek VZP kontrolují jen, že soubory existují
 *    a obsahují záznamy (záznam = neprázdný řádek); pravidla výrobce nejsou
 *    převzata. Adresáře logů a dat, přesun a přeskakované dávky se nepoužívají.
 */
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

#define ENVELOPE "DRGPIKE-SGN "

/* seznam hlášení, soubor hlášení volání, globální log a průběh */
static char **msgs = NULL;
static int nmsgs = 0;
static FILE *errfile = NULL;
static FILE *glog = NULL;
static volatile int actpct = 0;

static void out(const char *s)
{
    if (errfile) { fprintf(errfile, "%s\r\n", s); fflush(errfile); }
    if (glog) { fprintf(glog, "%s\r\n", s); fflush(glog); }
}

/* hlášení o tom, co volání udělalo */
static void info(const char *fmt, ...)
{
    char buf[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    out(buf);
}

/* chyba: přidá se do seznamu hlášení, vrací nenulový stav */
static int fail(const char *fmt, ...)
{
    char buf[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    msgs = realloc(msgs, (nmsgs + 1) * sizeof *msgs);
    msgs[nmsgs++] = strdup(buf);
    out(buf);
    return 1;
}

static char *str(JNIEnv *env, jstring s)
{
    const char *c;
    char *r;
    if (s == NULL) return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void free_args(char **a, int n)
{
    for (int i = 0; i < n; i++) free(a[i]);
}

static int empty(const char *s)
{
    return s == NULL || *s == '\0';
}

static unsigned char *read_all(const char *path, size_t *len)
{
    FILE *f;
    unsigned char *buf = NULL;
    size_t n = 0, cap = 0, r;
    struct stat st;
    if (empty(path) || stat(path, &st) != 0 || !S_ISREG(st.st_mode)) return NULL;
    if ((f = fopen(path, "rb")) == NULL) return NULL;
    do {
        if (n == cap) buf = realloc(buf, (cap = cap * 2 + 65536) + 1);
        r = fread(buf + n, 1, cap - n, f);
        n += r;
    } while (r > 0);
    fclose(f);
    buf[n] = '\0';
    *len = n;
    return buf;
}

static int write_all(const char *path, const void *data, size_t len)
{
    FILE *f = empty(path) ? NULL : fopen(path, "wb");
    if (f == NULL) return fail("Nelze zapsat výstupní soubor %s", path ? path : "");
    fwrite(data, 1, len, f);
    fclose(f);
    return 0;
}

static uint64_t fnv(uint64_t h, const void *data, size_t len)
{
    const unsigned char *p = data;
    for (size_t i = 0; i < len; i++) {
        h ^= p[i];
        h *= 1099511628211ULL;
    }
    return h;
}

#define FNV_BASIS 14695981039346656037ULL

/* ---------------- čtečka karet ---------------- */

static void slot_file(char *buf, size_t size, const char *slot, const char *name)
{
    snprintf(buf, size, "%s/%s/%s", getenv("DRGPIKE_TOKENS"), slot, name);
}

/* ověří, že slot existuje a PIN souhlasí s PINem karty */
static int check_pin(const char *slot, const char *pin)
{
    char path[4096];
    size_t len;
    unsigned char *p;
    struct stat st;
    if (getenv("DRGPIKE_TOKENS") == NULL || empty(slot))
        return fail("Čtečka čipových karet není k dispozici");
    slot_file(path, sizeof path, slot, "");
    if (stat(path, &st) != 0 || !S_ISDIR(st.st_mode))
        return fail("Ve slotu %s není čtečka s kartou", slot);
    slot_file(path, sizeof path, slot, "pin");
    if ((p = read_all(path, &len)) == NULL)
        return fail("Karta ve slotu %s nemá nastaven PIN", slot);
    while (len > 0 && isspace(p[len - 1])) p[--len] = '\0';
    if (pin == NULL || strcmp((char *)p, pin) != 0) {
        free(p);
        return fail("Chybný PIN karty ve slotu %s", slot);
    }
    free(p);
    return 0;
}

/* klíč ze souboru (bez slotu) nebo objekt karty; PIN musí být již ověřen */
static unsigned char *load_key(const char *slot, const char *key, size_t *len)
{
    char path[4096];
    unsigned char *p = NULL;
    if (empty(slot)) {
        p = read_all(key, len);
    } else if (!empty(key)) {
        slot_file(path, sizeof path, slot, key);
        p = read_all(path, len);
    }
    if (p == NULL)
        fail(empty(slot) ? "Nelze načíst klíč ze souboru '%s'" : "Nelze načíst klíč '%s' z karty", key ? key : "");
    return p;
}

static int name_cmp(const void *a, const void *b)
{
    const char *x = *(char * const *)a, *y = *(char * const *)b;
    int d = atoi(x) - atoi(y);
    return d != 0 ? d : strcmp(x, y);
}

/* jména položek adresáře (soubory nebo adresáře), seřazená */
static char **list_dir(const char *dir, int dirs, int *n)
{
    DIR *d = opendir(dir);
    struct dirent *e;
    char **names = NULL;
    char path[4096];
    struct stat st;
    *n = 0;
    if (d == NULL) return NULL;
    while ((e = readdir(d)) != NULL) {
        if (e->d_name[0] == '.') continue;
        snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
        if (stat(path, &st) != 0 || (dirs ? !S_ISDIR(st.st_mode) : !S_ISREG(st.st_mode))) continue;
        names = realloc(names, (*n + 1) * sizeof *names);
        names[(*n)++] = strdup(e->d_name);
    }
    closedir(d);
    if (*n > 0) qsort(names, *n, sizeof *names, name_cmp);
    return names;
}

/* ---------------- zprávy, logy a verze ---------------- */

JNIEXPORT jobjectArray JNICALL Java_LorreLia_DrgPike_getErrors(JNIEnv *env, jobject self)
{
    jobjectArray r;
    if (nmsgs == 0) return NULL;
    r = (*env)->NewObjectArray(env, nmsgs, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < nmsgs; i++)
        (*env)->SetObjectArrayElement(env, r, i, (*env)->NewStringUTF(env, msgs[i]));
    return r;
}

JNIEXPORT void JNICALL Java_LorreLia_DrgPike_clearErrors(JNIEnv *env, jobject self)
{
    free_args(msgs, nmsgs);
    free(msgs);
    msgs = NULL;
    nmsgs = 0;
}

/* otevře soubor hlášení nebo globální log, předchozí zavře */
static int open_log(JNIEnv *env, FILE **log, jstring file, const char *mode, const char *what)
{
    char *f = str(env, file);
    int ret = 0;
    if (*log) fclose(*log);
    if (empty(f) || (*log = fopen(f, mode)) == NULL)
        ret = fail("Nelze otevřít %s %s", what, f ? f : "");
    free(f);
    return ret;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_setErrorFile(JNIEnv *env, jobject self, jstring file)
{
    return open_log(env, &errfile, file, "wb", "soubor hlášení");
}

JNIEXPORT void JNICALL Java_LorreLia_DrgPike_closeErrorFile(JNIEnv *env, jobject self)
{
    if (errfile == NULL) return;
    fputc(26, errfile);
    fclose(errfile);
    errfile = NULL;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_openGLOG(JNIEnv *env, jobject self, jstring file)
{
    return open_log(env, &glog, file, "ab", "globální log");
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_closeGLOG(JNIEnv *env, jobject self)
{
    if (glog) fclose(glog);
    glog = NULL;
    return 0;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_getActPct(JNIEnv *env, jobject self)
{
    return actpct;
}

JNIEXPORT jobjectArray JNICALL Java_LorreLia_DrgPike_getVersion(JNIEnv *env, jobject self)
{
    const char *v[] = {"drgpike - náhradní knihovna (stand-in)", "verze 1.0"};
    jobjectArray r = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < 2; i++)
        (*env)->SetObjectArrayElement(env, r, i, (*env)->NewStringUTF(env, v[i]));
    return r;
}

/* ---------------- karta ---------------- */

JNIEXPORT jobjectArray JNICALL Java_LorreLia_DrgPike_getSlotIdArr(JNIEnv *env, jobject self)
{
    int n = 0;
    char **names = getenv("DRGPIKE_TOKENS") ? list_dir(getenv("DRGPIKE_TOKENS"), 1, &n) : NULL;
    jobjectArray r = NULL;
    if (n > 0) {
        r = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
        for (int i = 0; i < n; i++)
            (*env)->SetObjectArrayElement(env, r, i, (*env)->NewStringUTF(env, names[i]));
    }
    free_args(names, n);
    free(names);
    return r;
}

JNIEXPORT jstring JNICALL Java_LorreLia_DrgPike_getUserDN(JNIEnv *env, jobject self, jstring pattern, jstring slot, jstring pin)
{
    char *a[3] = {str(env, pattern), str(env, slot), str(env, pin)};
    char path[4096], *line, *save = NULL;
    unsigned char *dn = NULL;
    size_t len;
    jstring r = NULL;
    if (check_pin(a[1], a[2]) == 0) {
        slot_file(path, sizeof path, a[1], "dn");
        dn = read_all(path, &len);
        for (line = dn ? strtok_r((char *)dn, "\r\n", &save) : NULL; line; line = strtok_r(NULL, "\r\n", &save))
            if (a[0] == NULL || strstr(line, a[0]) != NULL) {
                r = (*env)->NewStringUTF(env, line);
                break;
            }
        if (r == NULL)
            fail("Na kartě ve slotu %s není DN certifikátu obsahující '%s'", a[1], a[0] ? a[0] : "");
    }
    free(dn);
    free_args(a, 3);
    return r;
}

static int b64(int c)
{
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+') return 62;
    if (c == '/') return 63;
    return -1;
}

/* dekóduje base64, vrací délku nebo -1 pro hodnotu, která není base64 */
static long decode64(const char *in, unsigned char *outbuf)
{
    long n = 0, q = 0, pad = 0;
    unsigned long acc = 0;
    for (; *in; in++) {
        if (isspace((unsigned char)*in)) continue;
        if (*in == '=') { pad++; acc <<= 6; q++; }
        else if (pad > 0 || b64(*in) < 0) return -1;
        else { acc = (acc << 6) | b64(*in); q++; }
        if (q == 4) {
            outbuf[n++] = acc >> 16;
            if (pad < 2) outbuf[n++] = (acc >> 8) & 0xff;
            if (pad < 1) outbuf[n++] = acc & 0xff;
            q = 0;
            acc = 0;
        }
    }
    return (q != 0 || pad > 2 || n == 0) ? -1 : n;
}

static int load_object(JNIEnv *env, jstring label, jstring value, jstring slot, jstring pin)
{
    char *a[4] = {str(env, label), str(env, value), str(env, slot), str(env, pin)};
    char path[4096];
    unsigned char *data = NULL;
    long len = -1;
    int ret;
    actpct = 0;
    if ((ret = check_pin(a[2], a[3])) == 0) {
        if (a[1] != NULL) {
            data = malloc(strlen(a[1]) + 1);
            len = decode64(a[1], data);
        }
        if (empty(a[0]))
            ret = fail("Není zadáno návěští objektu karty");
        else if (len < 0)
            ret = fail("Hodnota objektu %s není v kódování base64", a[0]);
        else {
            slot_file(path, sizeof path, a[2], a[0]);
            if ((ret = write_all(path, data, len)) == 0)
                info("Objekt %s uložen na kartu ve slotu %s (%ld bajtů)", a[0], a[2], len);
        }
    }
    actpct = 100;
    free(data);
    free_args(a, 4);
    return ret;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_loadBase64X509(JNIEnv *env, jobject self, jstring label, jstring value, jstring slot, jstring pin)
{
    return load_object(env, label, value, slot, pin);
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_loadBase64Data(JNIEnv *env, jobject self, jstring label, jstring value, jstring slot, jstring pin)
{
    return load_object(env, label, value, slot, pin);
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_deleteObject(JNIEnv *env, jobject self, jstring id, jstring slot, jstring pin)
{
    char *a[3] = {str(env, id), str(env, slot), str(env, pin)};
    char path[4096], dir[4096];
    const char *label;
    char **names;
    int ret, n = 0, count = 0;
    actpct = 0;
    if ((ret = check_pin(a[1], a[2])) == 0) {
        if (a[0] == NULL) {
            /* výmaz všech objektů kromě PINu a DN */
            slot_file(dir, sizeof dir, a[1], "");
            names = list_dir(dir, 0, &n);
            for (int i = 0; i < n; i++)
                if (strcmp(names[i], "pin") != 0 && strcmp(names[i], "dn") != 0) {
                    slot_file(path, sizeof path, a[1], names[i]);
                    count += unlink(path) == 0;
                }
            free_args(names, n);
            free(names);
            info("Z karty ve slotu %s vymazáno objektů: %d", a[1], count);
        } else {
            label = strncmp(a[0], "Certifikat:", 11) == 0 ? a[0] + 11 : a[0];
            slot_file(path, sizeof path, a[1], label);
            if (empty(label) || unlink(path) != 0)
                ret = fail("Objekt %s na kartě ve slotu %s neexistuje", label, a[1]);
            else
                info("Objekt %s z karty ve slotu %s vymazán", label, a[1]);
        }
    }
    actpct = 100;
    free_args(a, 3);
    return ret;
}

/* ---------------- kódování a podpis ---------------- */

/* ověří PIN (je-li zadán slot) a načte zadané klíče */
static int load_keys(const char *slot, const char *pin, const char **keys, int n, unsigned char **buf, size_t *len)
{
    int ret = empty(slot) ? 0 : check_pin(slot, pin);
    for (int i = 0; i < n; i++) buf[i] = NULL;
    for (int i = 0; ret == 0 && i < n; i++)
        if ((buf[i] = load_key(slot, keys[i], &len[i])) == NULL) ret = 1;
    return ret;
}

static void free_keys(unsigned char **buf, int n)
{
    for (int i = 0; i < n; i++) free(buf[i]);
}

/* ověří PIN, načte klíče a[3..] a vstupní soubor a[0]; a[2] je slot, a[3 + nkeys] PIN nebo heslo */
static int load_input(char **a, int nkeys, unsigned char **key, size_t *klen, unsigned char **data, size_t *len)
{
    int ret = load_keys(a[2], a[3 + nkeys], (const char **)a + 3, nkeys, key, klen);
    *data = NULL;
    if (ret == 0 && (*data = read_all(a[0], len)) == NULL)
        ret = fail("Nelze načíst vstupní soubor %s", a[0] ? a[0] : "");
    return ret;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_desRc(JNIEnv *env, jobject self, jstring in, jstring outf, jstring slot,
        jstring pub_kc_drg, jstring pub_tc_drg, jstring priv_poskyt, jstring des_drg, jstring passwd)
{
    char *a[8] = {str(env, in), str(env, outf), str(env, slot), str(env, pub_kc_drg), str(env, pub_tc_drg),
                  str(env, priv_poskyt), str(env, des_drg), str(env, passwd)};
    unsigned char *key[4], *data = NULL, *res = NULL;
    size_t klen[4], len = 0, n = 0, i, j, k, d;
    int ret, count = 0;
    char id[17];
    actpct = 0;
    ret = load_input(a, 4, key, klen, &data, &len);
    if (ret == 0) {
        /* hash klíče se spočte jednou, každé rodné číslo na něj navazuje */
        uint64_t base = fnv(FNV_BASIS, key[3], klen[3]);
        res = malloc(len * 2 + 16);
        for (i = 0; i < len; ) {
            actpct = (int)(i * 100 / len);
            if (!isdigit(data[i]) || (i > 0 && isdigit(data[i - 1]))) {
                res[n++] = data[i++];
                continue;
            }
            /* rodné číslo: 6 číslic, případně '/', 3 nebo 4 číslice, samostatně stojící */
            for (j = i; j < len && isdigit(data[j]); j++) ;
            k = j;
            if (j - i == 6 && j < len && data[j] == '/') {
                for (k = j + 1; k < len && isdigit(data[k]); k++) ;
                d = k - j - 1;
            } else {
                d = j - i - 6;
            }
            if (j - i < 6 || (d != 3 && d != 4) || (j - i != 6 && k != j)) {
                memcpy(res + n, data + i, k - i);
                n += k - i;
                i = k;
                continue;
            }
            uint64_t h = base;
            for (; i < k; i++)
                if (data[i] != '/') h = fnv(h, data + i, 1);
            snprintf(id, sizeof id, "%016llx", (unsigned long long)h);
            memcpy(res + n, id, 16);
            n += 16;
            count++;
        }
        if ((ret = write_all(a[1], res, n)) == 0)
            info("Soubor %s: zakódováno rodných čísel %d", a[0], count);
    }
    actpct = 100;
    free(data);
    free(res);
    free_keys(key, 4);
    free_args(a, 8);
    return ret;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_signFile(JNIEnv *env, jobject self, jstring in, jstring outf, jstring slot,
        jstring pub_kc_drg, jstring priv_poskyt, jstring passwd)
{
    char *a[6] = {str(env, in), str(env, outf), str(env, slot), str(env, pub_kc_drg), str(env, priv_poskyt), str(env, passwd)};
    unsigned char *key[2], *data = NULL;
    size_t klen[2], len = 0;
    char head[64];
    FILE *f;
    int ret;
    actpct = 0;
    ret = load_input(a, 2, key, klen, &data, &len);
    if (ret == 0) {
        snprintf(head, sizeof head, ENVELOPE "%016llx\n", (unsigned long long)fnv(FNV_BASIS, data, len));
        if (empty(a[1]) || (f = fopen(a[1], "wb")) == NULL)
            ret = fail("Nelze zapsat výstupní soubor %s", a[1] ? a[1] : "");
        else {
            fputs(head, f);
            fwrite(data, 1, len, f);
            fclose(f);
            info("Soubor %s podepsán do %s", a[0], a[1]);
        }
    }
    actpct = 100;
    free(data);
    free_keys(key, 2);
    free_args(a, 6);
    return ret;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_unsignFile(JNIEnv *env, jobject self, jstring in, jstring outf, jstring slot,
        jstring priv_kc_drg, jstring pub_poskyt, jstring passwd)
{
    char *a[6] = {str(env, in), str(env, outf), str(env, slot), str(env, priv_kc_drg), str(env, pub_poskyt), str(env, passwd)};
    unsigned char *key[2], *data = NULL;
    size_t klen[2], len = 0, hl = strlen(ENVELOPE) + 17;
    char sum[17];
    int ret;
    actpct = 0;
    ret = load_input(a, 2, key, klen, &data, &len);
    if (ret == 0) {
        if (len < hl || strncmp((char *)data, ENVELOPE, strlen(ENVELOPE)) != 0 || data[hl - 1] != '\n')
            ret = fail("Soubor %s není podepsaná dávka", a[0]);
        else {
            snprintf(sum, sizeof sum, "%016llx", (unsigned long long)fnv(FNV_BASIS, data + hl, len - hl));
            if (strncmp(sum, (char *)data + strlen(ENVELOPE), 16) != 0)
                ret = fail("Podpis souboru %s nesouhlasí: soubor byl změněn", a[0]);
            else if ((ret = write_all(a[1], data + hl, len - hl)) == 0)
                info("Podpis souboru %s ověřen, obsah zapsán do %s", a[0], a[1]);
        }
    }
    actpct = 100;
    free(data);
    free_keys(key, 2);
    free_args(a, 6);
    return ret;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_recover(JNIEnv *env, jobject self, jstring in, jstring outf, jstring keyfile,
        jstring keypass, jstring unused1, jstring desfile, jstring unused2, jstring tc_label, jstring slot, jstring pin)
{
    char *a[10] = {str(env, in), str(env, outf), str(env, keyfile), str(env, keypass), str(env, unused1),
                   str(env, desfile), str(env, unused2), str(env, tc_label), str(env, slot), str(env, pin)};
    unsigned char *key[3] = {NULL, NULL, NULL}, *data = NULL;
    size_t klen[3], len = 0, i, e;
    char *line, *save = NULL;
    FILE *f = NULL;
    int ret = 0, count = 0;
    actpct = 0;
    if ((key[0] = load_key(NULL, a[2], &klen[0])) == NULL || (key[1] = load_key(NULL, a[5], &klen[1])) == NULL)
        ret = 1;
    if (ret == 0)
        ret = load_keys(a[8], a[9], (const char **)a + 7, 1, key + 2, klen + 2);
    if (ret == 0 && (data = read_all(a[0], &len)) == NULL)
        ret = fail("Nelze načíst vstupní soubor %s", a[0] ? a[0] : "");
    if (ret == 0 && (empty(a[1]) || (f = fopen(a[1], "wb")) == NULL))
        ret = fail("Nelze zapsat výstupní soubor %s", a[1] ? a[1] : "");
    if (ret == 0) {
        uint64_t base = fnv(FNV_BASIS, key[2], klen[2]);
        /* nový identifikátor z každého řádku (starého identifikátoru) a objektu karty */
        for (line = strtok_r((char *)data, "\r\n", &save); line; line = strtok_r(NULL, "\r\n", &save)) {
            for (; isspace((unsigned char)*line); line++) ;
            for (e = strlen(line); e > 0 && isspace((unsigned char)line[e - 1]); e--) ;
            if (e == 0) continue;
            i = line - (char *)data;
            actpct = (int)(i * 100 / len);
            fprintf(f, "%016llx\r\n", (unsigned long long)fnv(base, line, e));
            count++;
        }
        fclose(f);
        info("Soubor %s: přepočteno identifikátorů %d do souboru %s", a[0], count, a[1]);
    }
    actpct = 100;
    free(data);
    free_keys(key, 3);
    free_args(a, 10);
    return ret;
}

/* ---------------- kontroly DRG dat a převod dávek VZP ---------------- */

static int ends_with(const char *name, const char *suffix)
{
    size_t n = strlen(name), s = strlen(suffix);
    return n >= s && strcasecmp(name + n - s, suffix) == 0;
}

/* dávka VZP: soubor, který nekončí na drg, eko, osn ani org */
static int is_vzp(const char *name)
{
    return !ends_with(name, "drg") && !ends_with(name, "eko") && !ends_with(name, "osn") && !ends_with(name, "org");
}

/* počet záznamů (neprázdných řádků) souboru; -1 a hlášení, nelze-li jej přečíst nebo je prázdný */
static long count_records(const char *path, unsigned char **content, size_t *len)
{
    size_t n = 0;
    unsigned char *p = read_all(path, &n);
    long count = 0;
    int filled = 0;
    if (p == NULL) {
        fail("Soubor %s neexistuje nebo jej nelze načíst", path);
        return -1;
    }
    if (len) *len = n;
    for (size_t i = 0; i <= n; i++) {
        if (i == n || p[i] == '\n') {
            count += filled;
            filled = 0;
        } else if (!isspace(p[i])) {
            filled = 1;
        }
    }
    if (count == 0) fail("Soubor %s neobsahuje žádný záznam", path);
    if (content) *content = p; else free(p);
    return count == 0 ? -1 : count;
}

typedef int (*file_fn)(const char *path, const char *out_dir);

/* zpracuje soubor, nebo soubory adresáře: s příponou type, nebo dávky VZP (type NULL) */
static int each_file(const char *in, const char *type, file_fn fn, const char *out_dir)
{
    struct stat st;
    char path[4096], suffix[16];
    char **names;
    int n, ret = 0, done = 0;
    if (stat(in, &st) != 0)
        return fail("Soubor %s neexistuje", in);
    if (!S_ISDIR(st.st_mode))
        return fn(in, out_dir);
    snprintf(suffix, sizeof suffix, ".%s", type ? type : "");
    names = list_dir(in, 0, &n);
    for (int i = 0; i < n; i++) {
        if (type ? !ends_with(names[i], suffix) : !is_vzp(names[i])) continue;
        snprintf(path, sizeof path, "%s/%s", in, names[i]);
        ret |= fn(path, out_dir);
        done++;
        actpct = (i + 1) * 100 / n;
    }
    free_args(names, n);
    free(names);
    if (done == 0)
        ret = fail("Adresář %s neobsahuje žádné soubory %s", in, type ? type : "dávek VZP");
    return ret;
}

static int check_file(const char *path, const char *unused)
{
    long count = count_records(path, NULL, NULL);
    if (count < 0) return 1;
    info("Soubor %s: počet záznamů %ld", path, count);
    return 0;
}

/* převod dávky VZP do souboru XXX_111.drg (DrgFunc.getDRGsuffix) */
static int convert_file(const char *path, const char *out_dir)
{
    unsigned char *data = NULL;
    size_t len;
    long count = count_records(path, &data, &len);
    char out[4096], dir[4096];
    const char *name = strrchr(path, '/') ? strrchr(path, '/') + 1 : path;
    const char *dot = strrchr(name, '.');
    FILE *f;
    if (count < 0) return 1;
    if (empty(out_dir)) {
        snprintf(dir, sizeof dir, "%.*s", (int)(name - path > 0 ? name - path - 1 : 0), path);
        if (dir[0] == '\0' && name != path) strcpy(dir, "/");
        out_dir = dir[0] ? dir : ".";
    }
    if (dot == NULL)
        snprintf(out, sizeof out, "%s/%s", out_dir, name);
    else
        snprintf(out, sizeof out, "%s/%.*s_%s.drg", out_dir, (int)(dot - name), name, dot + 1);
    if (dot != NULL) {
        if ((f = fopen(out, "wb")) == NULL) {
            free(data);
            return fail("Nelze zapsat výstupní soubor %s", out);
        }
        /* záznamy se kopírují, prázdné řádky se vynechají */
        for (size_t i = 0, s = 0; i <= len; i++)
            if (i == len || data[i] == '\n') {
                int filled = 0;
                for (size_t j = s; j < i; j++) filled |= !isspace(data[j]);
                if (filled) { fwrite(data + s, 1, i - s, f); fputc('\n', f); }
                s = i + 1;
            }
        fclose(f);
    }
    info("Soubor %s převeden do %s: počet záznamů %ld", path, out, count);
    free(data);
    return 0;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_kkontrol(JNIEnv *env, jobject self, jstring in, jstring unused,
        jstring log_dir, jstring data_dir, jstring move)
{
    char *a = str(env, in);
    int ret;
    actpct = 0;
    ret = empty(a) ? fail("Není zadán vstupní soubor dávky VZP") : each_file(a, NULL, check_file, NULL);
    actpct = 100;
    free(a);
    return ret;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_drg(JNIEnv *env, jobject self, jstring unused, jstring in, jstring out_dir,
        jstring skip, jstring log_dir, jstring data_dir, jstring move)
{
    char *a[2] = {str(env, in), str(env, out_dir)};
    int ret;
    actpct = 0;
    ret = empty(a[0]) ? fail("Není zadán vstupní soubor dávky VZP") : each_file(a[0], NULL, convert_file, a[1]);
    actpct = 100;
    free_args(a, 2);
    return ret;
}

JNIEXPORT jint JNICALL Java_LorreLia_DrgPike_dkontrol(JNIEnv *env, jobject self, jstring org, jstring drg, jstring osn,
        jstring eko, jstring unused, jstring log_dir, jstring data_dir, jstring move, jstring kor)
{
    char *a[5] = {str(env, org), str(env, drg), str(env, osn), str(env, eko), str(env, kor)};
    const char *types[5] = {"org", "drg", "osn", "eko", "kor"};
    int ret = 0, inputs = 0;
    actpct = 0;
    for (int i = 0; i < 5; i++)
        if (!empty(a[i])) {
            inputs++;
            ret |= each_file(a[i], types[i], check_file, NULL);
        }
    if (inputs == 0)
        ret = fail("Není zadán žádný vstupní soubor ke kontrole");
    actpct = 100;
    free_args(a, 5);
    return ret;
}
