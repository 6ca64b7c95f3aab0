package org.apache.cordova;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int screen = 2131231187;

        private drawable() {}
    }

    public static final class layout {
        public static final int activity_splashmain = 2131492916;

        private layout() {}
    }

    public static final class id {
        public static final int splashrl = 2131296761;

        private id() {}
    }
}
