package cn.zenbevio.test;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int adwallid=0x7f040003;
        public static final int app_name=0x7f040001;
        public static final int bannerid=0x7f040002;
        public static final int cid=0x7f040005;
        public static final int fullid=0x7f040004;
        public static final int hello=0x7f040000;
    }
}
