package de.renvilio.mailapppro;

public final class R {
  private R() {
  }

  public static final class color {
    public static int ic_launcher_background = 2131034116;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 2131165191;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131427328;

    public static int ic_launcher_round = 2131427329;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 2131492865;

    public static int update_server_url = 2131492866;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_MailAppPro = 2131558410;

    private style() {
    }
  }

  public static final class xml {
    public static int data_extraction_rules = 2131689472;

    public static int file_paths = 2131689473;

    private xml() {
    }
  }
}
