package com.valribex.tropical.forest.match3.story.resources;

public final class R {

    public static final class drawable {
        public static final int notify_icon_small = 2130837658;
    }

    public static final class xml {
        public static final int provider_paths = 2131034112;
    }
}
