package com.elbenex.Seekware;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131823081;
    }

    public static final class xml {
        private xml() {}

        public static final int seekware_device_filter = 2132017169;
    }
}
