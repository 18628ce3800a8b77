package diff.strazzere.anti;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}

        public static final int activity_main = 0x7f0b001c;

    }

    public static final class menu {
        private menu() {}

        public static final int main = 0x7f0c0000;

    }

    public static final class id {
        private id() {}

        public static final int action_settings = 0x7f080038;
        public static final int am_textview = 0x7f0800b0;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 0x7f060051;
        public static final int activity_vertical_margin = 0x7f060052;
    }

    public static final class string {
        private string() {}

        public static final int action_settings = 0x7f0f001b;
        public static final int app_name = 0x7f0f004a;
        public static final int hello_world = 0x7f0f0081;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 0x7f100005;
        public static final int AppTheme = 0x7f100006;
    }
}
