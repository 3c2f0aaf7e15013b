package config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Deployment settings of the exam browser. hosts are the only hosts whose https pages load; the start
 * page (https://cbt.school.example) and the home page loaded after a foreign one (https://exam.example)
 * must be among them.
 */
public final class AppConfig {
    public static boolean kioskMode = true;
    public static String displayName = "CBT Sekolah";
    public static String userAgentSuffix = "CBTExamBrowser/1.0";
    public static final List<String> hosts = Collections.unmodifiableList(Arrays.asList("cbt.school.example", "exam.example"));
}
