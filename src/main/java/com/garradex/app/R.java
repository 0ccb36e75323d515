package com.garradex.app;

public final class R {
    private R() {}

    public static final class anim {
        public static int pestana_entra = 0x7f01002c;
        public static int pestana_sale = 0x7f01002d;
        private anim() {}
    }

    public static final class color {
        public static int amatista = 0x7f05001b;
        public static int ambar = 0x7f05001c;
        public static int ambar_fondo = 0x7f05001d;
        public static int chip_bg = 0x7f050032;
        public static int chip_text = 0x7f050033;
        public static int fondo = 0x7f050060;
        public static int gris_suave = 0x7f050063;
        public static int gris_texto = 0x7f050064;
        public static int lavanda = 0x7f050067;
        public static int nav_item = 0x7f0502f6;
        public static int oscuro = 0x7f0502f9;
        public static int plin = 0x7f0502fa;
        public static int plin_fondo = 0x7f0502fb;
        public static int rojo = 0x7f050306;
        public static int rojo_fondo = 0x7f050307;
        public static int switch_thumb = 0x7f05030c;
        public static int switch_track = 0x7f050313;
        public static int verde = 0x7f050316;
        public static int verde_fondo = 0x7f050317;
        public static int violeta = 0x7f050318;
        public static int violeta_oscuro = 0x7f050319;
        public static int white = 0x7f05031a;
        private color() {}
    }

    public static final class drawable {
        public static int bg_banner_bad = 0x7f07007d;
        public static int bg_banner_ok = 0x7f07007e;
        public static int bg_banner_warn = 0x7f07007f;
        public static int bg_circle_banco = 0x7f070080;
        public static int bg_circle_glass = 0x7f070081;
        public static int bg_circle_lavanda = 0x7f070082;
        public static int bg_circle_plin = 0x7f070083;
        public static int bg_circle_plin_rect = 0x7f070084;
        public static int bg_circle_white = 0x7f070085;
        public static int bg_handle = 0x7f070086;
        public static int bg_header = 0x7f070087;
        public static int bg_header_card = 0x7f070088;
        public static int bg_pill_verde = 0x7f070089;
        public static int bg_total = 0x7f07008a;
        public static int bg_welcome = 0x7f07008b;
        public static int deco_esquina = 0x7f070096;
        public static int deco_ondas = 0x7f070097;
        public static int ic_add = 0x7f07009d;
        public static int ic_arrow_back = 0x7f07009e;
        public static int ic_bell = 0x7f0700a0;
        public static int ic_bolt = 0x7f0700a1;
        public static int ic_calendar = 0x7f0700a2;
        public static int ic_check_circle = 0x7f0700a9;
        public static int ic_chevron_right = 0x7f0700aa;
        public static int ic_delete = 0x7f0700ad;
        public static int ic_group = 0x7f0700ae;
        public static int ic_home = 0x7f0700af;
        public static int ic_lock = 0x7f0700b1;
        public static int ic_logo_white = 0x7f0700b2;
        public static int ic_logout = 0x7f0700b3;
        public static int ic_mail = 0x7f0700b7;
        public static int ic_person = 0x7f0700bc;
        public static int ic_play = 0x7f0700bd;
        public static int ic_receipt = 0x7f0700be;
        public static int ic_refresh = 0x7f0700bf;
        public static int ic_search = 0x7f0700c0;
        public static int ic_settings = 0x7f0700c2;
        public static int ic_stat_llego = 0x7f0700c3;
        public static int ic_store = 0x7f0700c4;
        public static int ic_volume = 0x7f0700c5;
        public static int ic_warning = 0x7f0700c6;
        public static int ic_work = 0x7f0700c7;
        public static int logo_llego = 0x7f0700ca;
        public static int splash_logo = 0x7f070113;
        private drawable() {}
    }

    public static final class id {
        public static int banner = 0x7f080057;
        public static int btnAdmin = 0x7f080063;
        public static int btnAgregar = 0x7f080064;
        public static int btnBack = 0x7f080065;
        public static int btnBanner = 0x7f080066;
        public static int btnCalendario = 0x7f080067;
        public static int btnClearAll = 0x7f080068;
        public static int btnClearLog = 0x7f080069;
        public static int btnDueno = 0x7f08006a;
        public static int btnEliminar = 0x7f08006b;
        public static int btnEntrar = 0x7f08006c;
        public static int btnLogout = 0x7f08006d;
        public static int btnPermission = 0x7f08006e;
        public static int btnProbarVoz = 0x7f08006f;
        public static int btnReactivar = 0x7f080070;
        public static int btnTest = 0x7f080071;
        public static int btnTrabajador = 0x7f080072;
        public static int btnVerMas = 0x7f080073;
        public static int btnVerTodos = 0x7f080074;
        public static int btnVoz = 0x7f080075;
        public static int cajaHoy = 0x7f080078;
        public static int cajaTotal = 0x7f080079;
        public static int cardBancos = 0x7f08007c;
        public static int cardPlin = 0x7f08007d;
        public static int cardRegistro = 0x7f08007e;
        public static int chip3dias = 0x7f08008a;
        public static int chip7dias = 0x7f08008b;
        public static int chipAyer = 0x7f08008c;
        public static int chipGroup = 0x7f08008d;
        public static int chipHoy = 0x7f08008e;
        public static int chipRango = 0x7f08008f;
        public static int contenedor = 0x7f08009c;
        public static int grupoAviso = 0x7f0800f0;
        public static int grupoPermiso = 0x7f0800f1;
        public static int imgBanner = 0x7f0800ff;
        public static int imgLogo = 0x7f080100;
        public static int inBuscar = 0x7f080102;
        public static int inClave = 0x7f080103;
        public static int inCorreo = 0x7f080104;
        public static int inNegocio = 0x7f080105;
        public static int inUsuario = 0x7f080106;
        public static int listContainer = 0x7f080118;
        public static int listaPagos = 0x7f08011b;
        public static int nav = 0x7f080158;
        public static int nav_ajustes = 0x7f080159;
        public static int nav_equipo = 0x7f08015a;
        public static int nav_historial = 0x7f08015b;
        public static int nav_inicio = 0x7f08015c;
        public static int progress = 0x7f080192;
        public static int sliderDelay = 0x7f0801c1;
        public static int sliderPitch = 0x7f0801c2;
        public static int sliderRate = 0x7f0801c3;
        public static int sliderRepeat = 0x7f0801c4;
        public static int sliderVolume = 0x7f0801c5;
        public static int switchAviso = 0x7f0801e3;
        public static int switchEnabled = 0x7f0801e4;
        public static int switchLearnBancos = 0x7f0801e5;
        public static int switchLearnPlin = 0x7f0801e6;
        public static int switchMute = 0x7f0801e7;
        public static int tarjetaEstado = 0x7f0801f6;
        public static int txtAvatar = 0x7f08021a;
        public static int txtBanco = 0x7f08021b;
        public static int txtBancoApps = 0x7f08021c;
        public static int txtBannerSub = 0x7f08021d;
        public static int txtBannerTitulo = 0x7f08021e;
        public static int txtCantidad = 0x7f08021f;
        public static int txtCuenta = 0x7f080220;
        public static int txtDelayLabel = 0x7f080221;
        public static int txtDetalle = 0x7f080222;
        public static int txtEmpty = 0x7f080223;
        public static int txtEnVivo = 0x7f080224;
        public static int txtError = 0x7f080225;
        public static int txtEstado = 0x7f080226;
        public static int txtEstadoSub = 0x7f080227;
        public static int txtEstadoTitulo = 0x7f080228;
        public static int txtHandle = 0x7f080229;
        public static int txtHandleAjustes = 0x7f08022a;
        public static int txtHandleEquipo = 0x7f08022b;
        public static int txtHoyDetalle = 0x7f08022c;
        public static int txtHoyTotal = 0x7f08022d;
        public static int txtLema = 0x7f08022e;
        public static int txtLog = 0x7f08022f;
        public static int txtMonto = 0x7f080230;
        public static int txtMuteNota = 0x7f080231;
        public static int txtNegocio = 0x7f080232;
        public static int txtNombre = 0x7f080233;
        public static int txtPermission = 0x7f080234;
        public static int txtPie = 0x7f080235;
        public static int txtPitchLabel = 0x7f080236;
        public static int txtPlin = 0x7f080237;
        public static int txtPlinApps = 0x7f080238;
        public static int txtQuien = 0x7f080239;
        public static int txtRange = 0x7f08023a;
        public static int txtRateLabel = 0x7f08023b;
        public static int txtRepeatLabel = 0x7f08023c;
        public static int txtResultado = 0x7f08023d;
        public static int txtRol = 0x7f08023e;
        public static int txtSinPagos = 0x7f08023f;
        public static int txtSuscripcion = 0x7f080240;
        public static int txtTitulo = 0x7f080241;
        public static int txtTotal = 0x7f080242;
        public static int txtVersion = 0x7f080243;
        public static int txtVivo = 0x7f080244;
        public static int txtVolumeLabel = 0x7f080245;
        public static int txtVozLabel = 0x7f080246;
        public static int txtYape = 0x7f080247;
        private id() {}
    }

    public static final class layout {
        public static int activity_login_owner = 0x7f0b001c;
        public static int activity_login_worker = 0x7f0b001d;
        public static int activity_main = 0x7f0b001e;
        public static int activity_welcome = 0x7f0b001f;
        public static int dialog_trabajador = 0x7f0b0030;
        public static int fragment_ajustes = 0x7f0b0031;
        public static int fragment_equipo = 0x7f0b0032;
        public static int fragment_historial = 0x7f0b0033;
        public static int fragment_inicio = 0x7f0b0034;
        public static int item_pago = 0x7f0b0037;
        public static int item_trabajador = 0x7f0b0038;
        private layout() {}
    }

    public static final class menu {
        public static int nav_principal = 0x7f0d0000;
        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        private string() {}
    }

    public static final class style {
        public static int Llego_NavIndicator = 0x7f110129;
        public static int Llego_Nota = 0x7f11012a;
        public static int Llego_Texto = 0x7f11012b;
        public static int Llego_Titulo = 0x7f11012c;
        public static int Theme_Llego = 0x7f110232;
        public static int Theme_Llego_Apertura = 0x7f110233;
        public static int Theme_Llego_Panel = 0x7f110234;
        public static int Widget_Llego_Button = 0x7f11034d;
        public static int Widget_Llego_Button_Danger = 0x7f11034e;
        public static int Widget_Llego_Button_Outlined = 0x7f11034f;
        public static int Widget_Llego_Button_Text = 0x7f110350;
        public static int Widget_Llego_Button_Tonal = 0x7f110351;
        public static int Widget_Llego_Card = 0x7f110352;
        public static int Widget_Llego_Chip = 0x7f110353;
        public static int Widget_Llego_Input = 0x7f110354;
        public static int Widget_Llego_Slider = 0x7f110355;
        public static int Widget_Llego_Switch = 0x7f110356;
        private style() {}
    }

}
