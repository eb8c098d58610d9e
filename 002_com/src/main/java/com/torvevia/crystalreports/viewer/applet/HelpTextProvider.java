/*
 * Supplies localized help text for three viewer dialogs: CMS logon, database logon and parameter
 * entry. Each topic is held as eleven static string arrays, one per supported language. In each
 * array, every element is one display line, empty elements are blank separator lines and the first
 * element is the heading. The three public getters ask the LocaleSource given to the constructor
 * for its language on every call, compare it case-insensitively against a fixed set of codes, and
 * return the matching array, falling back to English when nothing matches. The provider keeps no
 * other state, so one instance can answer any number of calls. The only ordering need is that the
 * constructor receives the source before a getter runs.
 */
package com.torvevia.crystalreports.viewer.applet;

/**
 * Provides text strings for UI help.
 */
public class HelpTextProvider 
{
    /**
     * Source of the language string that every getter consults. It is set once by the constructor
     * and is not reassigned anywhere in this class. A null source is not rejected here; it only
     * shows up as a NullPointerException when a help getter first calls getLanguage on it.
     */
    private LocaleSource    localeSource;

    /**
     * Stores the source without reading from it, so no language is fixed at construction time.
     * Each getter asks the source for its language at the moment of its own call.
     */
    public HelpTextProvider(LocaleSource source)
    {
        localeSource = source;
    }
    
    /**
     * Returns the same source object the constructor received, not a copy, so other code can read
     * the locale that the help text is chosen from.
     */
    public LocaleSource getLocaleSource() 
    { 
        return localeSource; 
    }

    /**
     * English CMS logon help, and also the array the CMS getter returns for any language it does
     * not recognise. It gives a heading, then two numbered steps: choose one of three
     * authentication types from a list, each explained in an indented paragraph, then enter a user
     * name and password. Indented lines begin with eight spaces, and a step that runs long
     * continues in the next element, so every element stands for one visual line.
     */
    private static final String[] cmsLogonEn = 
        {
        "Logging on to an CMS",
        "", 
        "1. Click the Authentication type list to select Enterprise, LDAP, or ",
        "NT Authentication.",
        "", 
        "        Enterprise authentication requires a user name and ",     
        "        password that is recognized by BusinessObjects Enterprise. ",
        "        Enterprise authentication is the default method.",
        "", 
        "        LDAP authentication requires a user name and password ",
        "        that is recognized by the LDAP directory server.",
        "", 
        "        Windows NT authentication requires a user name and ",
        "        password that is recognized by Windows NT.",
        "", 
        "        Note: LDAP and NT Authentication require special set up.",
        "", 
        "2. Enter your user name and password."
        };

    /**
     * Dutch CMS logon text, chosen when the language equals "nl" in any letter case. It follows
     * the same heading-then-two-steps layout as the English array.
     */
    private static final String[] cmsLogonNl =
        {
        "Aanmelden bij een CMS",
        "", 
        "1. Klik op de lijst Verificatietype voor de selectie van Enterprise, ", 
        "LDAP of Verificatietype",
        "", 
        "        Voor de Enterprise-verificatie zijn een gebruikersnaam en ",    
        "        wachtwoord nodig die worden herkend door BusinessObjects ", 
        "        Enterprise. Enterprise-verificatie is de standaardmethode.",
        "", 
        "        Voor LDAP-verificatie zijn een gebruikersnaam en wachtwoord ", 
        "        nodig die worden herkend door de LDAP-adreslijstserver.",
        "", 
        "        Voor Windows NT-verificatie zijn een gebruikersnaam en ", 
        "        wachtwoord nodig die worden herkend door Windows NT.",
        "", 
        "        Opmerking: voor LDAP- en NT-verificatie zijn speciale ", 
        "        instellingen nodig.", 
        "", 
        "2. Voer uw gebruikersnaam en wachtwoord in.",
        };

    /**
     * French CMS logon text for "fr". Unlike the English array, it opens with an introductory
     * paragraph before the steps and adds a third step that clicks the finishing button. It
     * therefore has more elements, so anything that lays out this text must size itself by the
     * array length rather than by the English count.
     */
    private static final String[] cmsLogonFr =
        {
        "Connexion à un CMS",
        "",
        "Avec le Visualiseur Java pour Crystal Reports, vous allez peut-être ",
        "devoir vous connecter à votre CMS de BusinessObjects Enterprise.",
        "",
        "1. Dans la liste Type d'authentification, cliquez sur Enterprise, LDAP ",
        "ou NT.",
        "", 
        "        L'authentification Enterprise requiert un nom d'utilisateur et ",
        "        un mot de passe reconnus par BusinessObjects Enterprise. L'authentification ",
        "        Enterprise est la méthode par défaut.",
        "", 
        "        L'authentification LDAP requiert un nom d'utilisateur et un mot de ",
        "        passe reconnus par le serveur d'annuaire LDAP.",
        "",
        "        L'authentification Windows NT requiert un nom d'utilisateur et un ",
        "        mot de passe reconnus par Windows NT.",
        "",
        "        Remarque: les authentifications LDAP et NT requièrent une ",
        "        configuration spécifique. ",
        "",
        "2. Entrez votre nom d'utilisateur et votre mot de passe.",
        "",
        "3. Cliquez sur Terminer.",        
        };
    
    /**
     * German CMS logon text for "de". It is laid out like the French array, with an introduction
     * and three numbered steps, and several of its indented paragraphs span three or four
     * elements.
     */
    private static final String[] cmsLogonDe =
        {
        "Bei einem CMS anmelden",
        "",
        "Der Crystal Reports Java-Viewer erfordert möglicherweise die Anmeldung ",
        "bei Ihrem BusinessObjects Enterprise-CMS.",
        "",
        "1. Klicken Sie auf die Liste Authentifizierungstyp, um die Enterprise-, ",
        "LDAP- oder NT-Authentifizierung auszuwählen.",
        "",
        "        Für die Enterprise-Authentifizierung wird ein von BusinessObjects ",
        "        Enterprise erkannter Benutzername und das zugehörige Kennwort ",
        "        benötigt. Bei der Enterprise-Authentifizierung handelt es sich ",
        "        um die Standardmethode.",
        "", 
        "        Für die LDAP-Authentifizierung wird ein dem LDAP-Verzeichnisserver ",
        "        bekannter Benutzername und das zugehörige Kennwort benötigt.",
        "",
        "        Für die Windows NT-Authentifizierung wird ein Windows NT bekannter ",
        "        Benutzername und das zugehörige Kennwort benötigt.",
        "",
        "        Hinweis: Für die LDAP- und NT-Authentifizierung ist eine spezielle ",
        "        Konfiguration erforderlich. ",
        "",
        "2. Geben Sie Ihren Benutzernamen und das Kennwort ein.",
        "",
        "3. Klicken Sie auf Fertig stellen.",        
        };
                
    /**
     * Italian CMS logon text for "it", following the shorter two-step layout of the English array
     * with no closing step.
     */
    private static final String[] cmsLogonIt =
        {
        "Collegamento a un CMS",
        "",
        "1. Fare clic nel campo Tipo di autenticazione e selezionare Enterprise, LDAP o ",
        "Autenticazione NT.",
        "", 
        "        L'autenticazione Enterprise richiede un nome utente e ",     
        "        una password riconosciuta da BusinessObjects Enterprise. ",
        "        L'autenticazione Enterprise è il metodo predefinito.",
        "", 
        "        L'autenticazione LDAP richiede un nome utente e una password ",
        "        riconosciuta dal server di elenchi LDAP.",
        "",
        "        L'autenticazione Windows NT richiede un nome utente e ",
        "        una password riconosciuta da Windows NT.",
        "",
        "        Nota: le autenticazioni LDAP e NT richiedono un'impostazione speciale.",
        "",
        "2. Immettere il nome utente e la password."
        };
    
    /**
     * Japanese CMS logon text for "ja", in the three-step layout with an introduction. Some long
     * sentences are split in the middle of a word across elements, so inserting a space between
     * elements when joining them would break those words apart.
     */
    private static final String[] cmsLogonJa =
        {
        "CMS にログオンする",
        "",
        "Crystal Reports Java Viewer では、BusinessObjects Enterprise CMS ",
        "へのログオンを必要とする場合があります。",
        "",
        "1. ［認証の種類］リストをクリックし、［Enterprise 認証］、［LDAP 認証］、",
        "または［NT 認証］を選択します。",
        "", 
        "        Enterprise 認証では、BusinessObjects Enterprise が認識するユーザー名および",     
        "        パスワードが必要です。デフォルトは、Enterprise 認証です。",
        "", 
        "        LDAP 認証では、LDAP ディレクトリ サーバーが認識するユーザー名およびパスワ",
        "        ードが必要です。",
        "",
        "        Windows NT 認証では、Windows NT が認識するユーザー名およびパスワー",
        "        ドが必要です。",
        "",
        "        注: LDAP 認証および Windows NT 認証には特別な設定が必要です。 ",
        "",
        "2. ユーザー名とパスワードを入力します。",        
        "",
        "3. ［完了］をクリックします。",                
        };

    /**
     * Korean CMS logon text for "ko", in the two-step layout ending at the credentials step.
     */
    private static final String[] cmsLogonKo =
        {
        "CMS에 로그온하기",
        "",
        "1. 인증 형식 목록을 클릭하여 엔터프라이즈, LDAP ",
        "또는 NT 인증을 선택하십시오.",
        "", 
        "엔터프라이즈 인증에는 BusinessObjects Enterprise에서 인식할 수 있는 ",
        "        사용자 이름과 암호가 필요합니다. ",
        "        기본 인증 방법은 엔터프라이즈 인증입니다.",
        "", 
        "        LDAP 인증에는 LDAP 디렉터리 서버에서 인식할 수 있는 ",
        "        사용자 이름과 암호가 필요합니다.",
        "",
        "        Windows NT 인증에는 Windows NT에서 인식할 수 있는 ",        
        "        사용자 이름과 암호가 필요합니다.",
        "",
        "        참고: LDAP와 NT 인증에는 특수 설정이 필요합니다.", 
        "",
        "2. 사용자 이름과 암호를 입력하십시오."
        };
    
    /**
     * Portuguese CMS logon text, selected only by the bare code "pt". Any locale source that
     * reports "pt" gets this same array, since no regional Portuguese codes are tested.
     */
    private static final String[] cmsLogonPt =
        {
        "Efetuando logon em um CMS",
        "",
        "1. Clique na lista de tipo Autenticação para selecionar a autenticação Enterprise, LDAP ou ",
        "NT.",
        "", 
        "        A autenticação Enterprise requer um nome de usuário e ",
        "        uma senha que seja reconhecida pela BusinessObjects Enterprise. ",
        "        A autenticação Enterprise é o método padrão.",
        "", 
        "        A autenticação LDAP requer um nome de usuário e uma senha ",
        "        que seja reconhecida pelo servidor de diretórios LDAP.",
        "",
        "        A autenticação do Windows NT requer um nome de usuário e ",
        "        uma senha que seja reconhecida pelo Windows NT.",
        "",
        "        Nota: As autenticações LDAP e NT requerem uma configuração especial.",
        "",
        "2. Digite o nome de usuário e a senha."
        };
    
    /**
     * Spanish CMS logon text for "es". Like the other two-step arrays, it ends at the credentials
     * step with no closing instruction.
     */
    private static final String[] cmsLogonEs =
        {
        "Iniciando sesión en CMS",
        "",
        "1. Haga clic en la lista de tipo de autenticación para seleccionar autenticación de empresa, LDAP o ",
        "NT.",
        "", 
        "        La autenticación de empresa requiere un nombre de usuario y ",     
        "        una contraseña que BusinessObjects Enterprise pueda reconocer. ",
        "        La autenticación de empresa es el método predeterminado.",
        "", 
        "        La autenticación de LDAP requiere un nombre de usuario y una contraseña ",
        "        que el servidor de directorios LDAP pueda reconocer.",
        "",
        "        La autenticación de Windows NT requiere un nombre de usuario y una ",
        "        contraseña que Windows NT pueda reconocer.",
        "",
        "        Nota: La autenticación de LDAP y NT requieren una instalación especial.",
        "",
        "2. Introduzca el nombre de usuario y la contraseña."
        };
    
    /**
     * Simplified Chinese CMS logon text, returned when the language equals "zh" or "zh_CN",
     * ignoring case. The double quotes around option names are escaped with backslashes inside the
     * literals.
     */
    private static final String[] cmsLogonZhCn = 
        {
        "登录到 CMS",
        "",
        "1. 单击\"身份验证\"类型列表，选择\"Enterprise\"、\"LDAP\"或 ", 
        "\"NT\"身份验证。",
        "", 
        "        Enterprise 身份验证需要用户名和 ",
        "        可由 BusinessObjects Enterprise 识别的密码。 ",
        "        Enterprise 身份验证是默认方法。",
        "",
        "        LDAP 身份验证需要用户名和 ",
        "        可由 LDAP 目录服务器识别的密码。",
        "",
        "        Windows NT 身份验证需要用户名和 ",
        "        可由 Windows NT 识别的密码。",
        "",
        "        注意：LDAP 和 NT 身份验证需要特殊的设置。",
        "",
        "2. 输入用户名和密码。",
        };
    
    /**
     * Traditional Chinese CMS logon text. Every getter shares this language choice among the four
     * codes "zh_TW", "zh_HK", "zh_MO" and "zh_MY".
     */
    private static final String[] cmsLogonZhTw =
        {
        "登入 CMS",
        "",
        "1. 按一下 [驗證] 類型清單，選擇企業、LDAP 或 ",
        "NT 驗證。",
        "", 
        "        企業驗證需要 BusinessObjects Enterprise 可以辨認的 ",
        "        使用者名稱和密碼。 ",
        "        企業驗證是預設的驗證方法。",
        "",
        "        LDAP 驗證需要 LDAP 目錄伺服器可以辨認的 ",
        "        使用者名稱和密碼。",
        "",
        "        Windows NT 驗證需要 Windows NT 可以辨認的 ",
        "        使用者名稱和密碼。",
        "", 
        "        注意: LDAP 和 NT 驗證需要其他特殊的設定。",
        "",
        "2. 請輸入您的使用者名稱和密碼。",
        };    
        
        
    /**
     * English database logon help, and the fallback for getDbLogonHelp. It has only a heading, a
     * blank separator and one instruction line, three elements in all.
     */
    private static final String[] dbLogonEn =
        {
        "Logging on to a database",
        "",
        "Enter your user name and password for the database."
        };
    
    /**
     * Dutch database logon text in the same three-element form as the English array.
     */
    private static final String[] dbLogonNl =
        {
        "Aanmelden bij een database",
        "",
        "Voer uw gebruikersnaam en wachtwoord voor de database in."
        };

    /**
     * French database logon text in the long form. It has an introduction and two numbered steps,
     * one for entering credentials and one for moving through a multi-page dialog. It ends with an
     * indented note that later pages may ask for other logons or parameter choices.
     */
    private static final String[] dbLogonFr =
        {
        "Connexion à une base de données",
        "",
        "Avec le Visualiseur Java pour Crystal Reports, vous allez peut-être ",
        "devoir vous connecter à la base de données correspondant à ",
        "votre état.",
        "",
        "1. Entrez votre nom d'utilisateur et votre mot de passe pour pouvoir ",
        "accéder à la base de données souhaitée.",
        "",
        "2. Si la boîte de dialogue Connexion à la base de données contient ",
        "plusieurs pages, cliquez sur Suivant pour passer à la page suivante. ",
        "Sinon, cliquez sur Terminer.",
        "",
        "        Remarque: d'autres pages de la boîte de dialogue Connexion à ",
        "        la base de données peuvent nécessiter des informations de ",
        "        connexion différentes, une autre sélection de champs de ",
        "        paramètre, etc."     
        };
    
    /**
     * German database logon text, in the same long form as the French array, with an introduction,
     * two steps and an indented note.
     */
    private static final String[] dbLogonDe =
        {
        "Bei einer Datenbank anmelden",
        "",
        "Der Crystal Reports Java-Viewer erfordert möglicherweise die Anmeldung ",
        "bei der Berichtdatenbank.",
        "",
        "1. Geben Sie Ihren Benutzernamen und Ihr Kennwort für die betreffende ",
        "Datenbank ein.",
        "",
        "2. Wenn das Dialogfeld Datenbankanmeldung mehr als eine Seite umfasst, ",
        "klicken Sie auf Weiter, um zur nächsten Seite zu wechseln. Andernfalls ",
        "klicken Sie auf Fertig stellen.",
        "", 
        "        Hinweis: Auf weiteren Seiten des Dialogfeldes Datenbankanmeldung ",
        "        wird u. U. eine andere Datenbankanmeldung, Parameterfeldauswahl ",
        "        usw. angefordert."
        };
    
    /**
     * Italian database logon text in the short three-element form: heading, blank line, one
     * instruction.
     */
    private static final String[] dbLogonIt =
        {
        "Collegamento a un database",
        "",     
        "Immettere il nome utente e la password per il database."
        };

    /**
     * Japanese database logon text in the long form, with an introduction, two steps and an
     * indented note, matching the French and German arrays.
     */
    private static final String[] dbLogonJa =
        {
        "データベースにログオンする",
        "",
        "Crystal Reports Java Viewer では、レポートのデータベースへのログオンを必要",
        "とする場合があります。",
        "",
        "1. データベースのユーザー名およびパスワードを入力します。",
        "",
        "2. ［データベース ログオン］ダイアログ ボックスが複数のページで構成されている場合は、",        
        "［次へ］をクリックして次のページへ進みます。そうでない場合は、［完了］をクリックします。",
        "",
        "        注: ［データベース ログオン］ダイアログ ボックスに表示される追加のページは、",
        "        別のデータベース ログオンやパラメータ フィールドの選択を求めるものなどです。"
        };
    
    /**
     * Korean database logon text in the short three-element form.
     */
    private static final String[] dbLogonKo =
        {
        "데이터베이스에 로그온하기",
        "",
        "데이터베이스 사용자 이름과 암호를 입력하십시오."        
        };
        
    /**
     * Portuguese database logon text in the short three-element form.
     */
    private static final String[] dbLogonPt =
        {
        "Efetuando logon em um banco de dados",
        "",
        "Digite o nome de usuário e a senha do banco de dados."
        };

    /**
     * Spanish database logon text in the short three-element form.
     */
    private static final String[] dbLogonEs =
        {
        "Iniciando sesión en una base de datos",
        "",
        "Introduzca el nombre de usuario y la contraseña para la base de datos."
        };

    /**
     * Simplified Chinese database logon text in the short form, returned for "zh" and "zh_CN".
     */
    private static final String[] dbLogonZhCn = 
        {
        "登录到数据库",
        "",
        "输入登录该数据库所需的用户名和密码。"
        };
    
    /**
     * Traditional Chinese database logon text in the short form, returned for the four regional
     * Chinese codes.
     */
    private static final String[] dbLogonZhTw =
        {
        "登入資料庫",
        "",
        "請輸入登入資料庫的使用者名稱和密碼。"
        };

    /**
     * English parameter entry help, and the fallback for getParameterHelp. It is arranged as four
     * titled sections, each title followed by a blank element. The sections cover single values
     * versus ranges (including the checkboxes for inclusive or open limits), single versus
     * multiple selections, setting a value to Null, and entering a value in a given format. Bullet
     * points start with a hyphen and continue across the following elements until the next blank
     * one.
     */
    private static final String[] paramsEn =
        {
        "Entering parameters",
        "",
        "Value and range of values",
        "",
        "You may be prompted for a value or a range of values.",
        "",
        "- For a value, enter a single value.",
        "",
        "- For a range of values, enter a lower limit value and an upper ",
        "limit value. All the values that fall between are automatically ",
        "selected for the parameter. You can also use the associated check ",
        "boxes to specify whether you want to include the lower limit or ",
        "upper limit values in the range, or whether you want to set the ", 
        "range with no lower limit or upper limit.",
        "",
        "Single selection and multiple selections",
        "",
        "You may be allowed to make a single selection of a value or a ",
        "range of values.",
        "",
        "- For a single selection, you can enter only one value or one ",
        "range of values.",
        "",
        "- For multiple selections, you can enter more than one value or ",
        "one range. In some cases, you can enter multiple selections of ",
        "both values and ranges, depending on the instructions you see for ", 
        "that parameter.",
        "",
        "Set the Value to Null",
        "",
        "Null means no value exists. For example, in a database table with ",
        "two fields \"Company Name\" and \"Address\", if a record has a ",
        "company name, but the address is missing, the Address field value ", 
        "for this record is Null.",
        "",
        "If you select the Set the Value to Null check box, you have actually ",
        "selected Null but nothing else for the parameter.",
        "",
        "Specified Format",
        "",
        "In some cases you will be asked to enter a value in a specified ", 
        "format, such as \"(201) 332-1134\". Do so by following the example ",
        "provided in the prompting dialog box."
        };

    /**
     * Dutch parameter entry text for "nl", keeping the English order of four titled sections with
     * blank separators.
     */
    private static final String[] paramsNl =
        {
        "Parameters invoeren",
        "",
        "Waarde en waardenbereik",
        "",
        "U wordt mogelijk gevraagd om een waarde of een waardenbereik.",
        "",
        "- Voer voor een enkele waarde in.",
        "",
        "- Voer voor een waardenbereik een ondergrens en een bovengrens ",
        "voor de waarde in. Alle waarden die binnen dit bereik vallen, worden ",
        "automatisch geselecteerd voor de parameter. U kunt ook de bijbehorende ",
        "selectievakjes gebruiken om op te geven of u de ondergrens- of ",
        "bovengrenswaarden wilt opnemen in het bereik, of dat u ", 
        "het bereik wilt instellen zonder onder- of bovengrens.",
        "",
        "Enkele selectie en meerdere selecties",
        "",
        "U kunt een enkele waarde selecteren of een ",
        "waardenbereik.",
        "",
        "- Voor een enkele selectie kunt u slechts één waarde of ",
        "waardenbereik selecteren.",
        "",
        "-  Voor meerdere selecties kunt u meer dan een waarde of ",
        "waardenbereik invoeren. In een aantal gevallen kunt u meerdere ",
        "selecties met waarden en bereiken invoeren, afhankelijk van de ", 
        "instructies voor de desbetreffende parameter.",
        "",
        "De waarde instellen op leeg",
        "",
        "Leeg betekent dat er geen waarde bestaat. Als een record in een ",
        "databasetabel met twee velden \"Bedrijfsnaam\" en \"Adres\" ",
        "bijvoorbeeld wel een bedrijfsnaam bevat maar geen adres, is de ", 
        "waarde voor het veld Adres voor deze record leeg.",
        "",
        "Als u het selectievakje De waarde instellen op Leeg selecteert, ",
        "hebt u alleen leeg geselecteerd voor de parameter.",
        "",
        "Opgegeven indeling",
        "",
        "In een aantal gevallen wordt u gevraagd een waarde in te voeren ", 
        "in een specifieke indeling, zoals \"(201) 332-1134\". Volg hiervoor ",
        "het voorbeeld in het dialoogvenster met de aanwijzing."
        };
    
    /**
     * French parameter entry text for "fr", with the same four sections. Its Null section adds an
     * extra line, so the element count differs from the English array.
     */
    private static final String[] paramsFr =
        {
        "Saisie de paramètres",
        "",
        "Valeur et plage de valeurs",
        "",
        "Un message indique d'entrer une valeur ou une plage de valeurs.",
        "",
        "- Pour saisir une valeur, entrez une valeur simple.",
        "",
        "- Pour saisir une plage de valeurs, entrez une valeur limite minimale ",
        "et une valeur limite maximale. Toutes les valeurs comprises dans cette ",
        "plage sont automatiquement sélectionnées pour le paramètre. Vous ", 
        "pouvez également utiliser les cases à cocher associées afin d'indiquer ",
        "si les limites minimale et maximale sont incluses ou non dans la plage, ",
        "ou si vous ne souhaitez pas définir de limites limite minimale ou ",
        "maximale pour la plage.",
        "",
        "Sélections simple et multiple",
        "",
        "Vous pouvez effectuer une sélection simple d'une valeur ou d'une plage ",
        "de valeurs.",
        "",
        "- Pour effectuer une sélection simple, vous ne pouvez entrer qu'une seule ",
        "valeur ou une seule plage de valeurs.",
        "",
        "- Pour effectuer une sélection multiple, vous pouvez entrer plusieurs ",
        "valeurs ou une plage de valeurs. Dans certains cas, vous pouvez entrer ", 
        "des sélections multiples à la fois de valeurs et de plages. Cela ",
        "dépend des instructions concernant ce paramètre.",
        "",
        "Définir la valeur sur Null (nul)",
        "",
        "Null signifie qu'il n'y a aucune valeur. Par exemple, dans une base de ",
        "données composée des deux champs \"Entreprise\" et \"Adresse\", si ",
        "l'enregistrement contient un nom d'entreprise sans mention de l'adresse, ", 
        "la valeur du champ Adresse pour cet enregistrement prend alors la valeur ",
        "Null.",
        "",
        "Si vous cochez la case permettant de définir la valeur sur Null, vous ",
        "sélectionnez Null et rien d'autre pour le paramètre.",
        "",
        "Format spécifique",
        "",
        "Dans certains cas, vous devrez entrer une valeur dans un format ",    
        "spécifique, tel que \"(201) 332-1134\" pour un numéro de téléphone ", 
        "par exemple. Pour ce faire, suivez l'exemple indiqué dans la boîte ",
        "de dialogue où vous devez le saisir."
        };

    /**
     * German parameter entry text for "de", with the same four sections. Quoted checkbox and field
     * names are written with escaped double quotes.
     */
    private static final String[] paramsDe =
        {
        "Eingeben von Parametern",
        "",
        "Werte und Wertebereiche",
        "",
        "Sie werden möglicherweise aufgefordert, einen Wert oder einen ",
        "Wertebereich einzugeben.",
        "", 
        "- Geben Sie als Wert einen einzelnen Wert ein.",
        "",
        "- Geben Sie bei einem Wertebereich einen oberen und einen unteren ",
        "Grenzwert ein. Alle Werte, die zwischen diesen Grenzwerten liegen, ",
        "werden automatisch für den Parameter ausgewählt. Mit Hilfe der ",
        "entsprechenden Kontrollkästchen können Sie festlegen, ob Sie den ",
        "unteren oder oberen Grenzwert in den Wertebereich einschließen ",
        "möchten, oder ob Sie den Wertebereich ohne unteren und oberen ",
        "Grenzwert definieren möchten.",
        "",
        "Einfache Auswahlen und Mehrfachauswahlen",
        "",
        "Sie können eine einfache Auswahl bestehend aus einem Wert oder ",
        "einem Wertebereich treffen.",
        "",
        "- Für eine einfache Auswahl können Sie nur einen Wert oder einen ",
        "Wertebereich eingeben.",
        "",
        "- Für Mehrfachauswahlen können Sie mehrere Werte oder Wertebereiche ",
        "eingeben. In einigen Fällen können Sie mehrere Auswahlen für sowohl ",
        "Werte als auch Wertebereiche eingeben, je nachdem, welche ", 
        "Anweisungen Sie für diesen Parameter erhalten.",
        "",
        "Wert auf Null setzen",
        "",
        "Bei Null existiert kein Wert. Beispiel: Eine Datenbanktabelle enthält zwei ",
        "Felder, \"Firmenname\" und \"Adresse\". Wenn für einen Eintrag ein ",
        "Firmenname aber keine Adresse vorhanden ist, hat das Adressfeld für ",
        "diesen Eintrag den Wert Null.",
        "",
        "Wenn Sie das Kontrollkästchen \"Wert auf Null setzen\" aktivieren, haben ",
        "Sie für den Parameter ausschließlich den Wert Null ausgewählt.",
        "",
        "Angegebenes Format",
        "",
        "In einigen Fällen werden Sie gebeten, einen Wert im angegebenen ",
        "Format einzugeben, z. B. \"(201) 332-1134\". Folgen Sie dazu einfach dem ",
        "Beispiel, das im Dialogfeld vorgegeben wird."
        };
    
    /**
     * Italian parameter entry text for "it", in the same four-section structure as the English
     * array.
     */
    private static final String[] paramsIt =
        {
        "Immissione di parametri",
        "",
        "Valore e intervallo di valori",
        "",
        "Può essere richiesto di immettere un valore o un intervallo di valori.",
        "",
        "- Se è richiesto un valore, immettere un singolo valore.",
        "",
        "- Se è richiesto un intervallo di valori, immettere un valore limite ",
        "inferiore e un valore limite superiore. Tutti i valori che rientrano ",
        "tra questi due saranno selezionati automaticamente per il parametro. ",
        "È anche possibile utilizzare le apposite caselle di controllo per ",
        "specificare se si desidera includere i valori limite nell'intervallo o ", 
        "se si intende impostare l'intervallo senza valori limite inferiore o ",
        "superiore.",
        "",
        "Selezioni singole e multiple",
        "",
        "Può essere consentito effettuare una selezione singola di un valore o di ",
        "un intervallo di valori.",
        "",
        "- Per una selezione singola è possibile immettere un solo valore o un ",
        "solo intervallo di valori.",
        "",
        "- Per selezioni multiple, è possibile immettere più di un valore o di un ",
        "intervallo. In alcuni casi, è possibile immettere selezioni multiple ",
        "sia di valori sia di intervalli, a seconda delle istruzioni visualizzate ", 
        "per il parametro in questione.",
        "",
        "Impostazione del valore su Zero",
        "",
        "Se il valore è impostato su Zero, significa che non esiste alcun valore. ",
        "Per esempio, in una tabella di database contenente i due campi \"Ragione ",
        "sociale\" e \"Indirizzo\", se un record contiene una ragione sociale ma ",
        "non contiene l'indirizzo, il valore del campo Indirizzo per tale record ", 
        "sarà Zero.",
        "",
        "Se la casella di controllo relativa all'impostazione del valore su Zero ",
        "è selezionata, significa che per il parametro in questione è stato ",
        "selezionato Zero, ma nessun altro valore.",
        "",
        "Formato specificato",
        "",
        "In alcuni casi può essere richiesto di immettere un valore in un formato ",
        "specificato, quale per esempio \"(201) 332-1134\". Immettere il valore ", 
        "seguendo l'esempio fornito nella finestra di dialogo che verrà ",
        "visualizzata."
        };

    /**
     * Japanese parameter entry text for "ja". Its sentences are broken into many short elements of
     * roughly equal width, so it has noticeably more elements than most other arrays, while
     * keeping the four-section structure.
     */
    private static final String[] paramsJa =
        {
        "パラメータの入力",
        "",
        "値および値の範囲",
        "",
        "値または値の範囲を入力するダイアログボックスが表",        
        "示される場合があります。",
        "",
        "- 値の場合は、単一の値を入力します。",
        "",
        "- 値の範囲の場合は、最低値と最高値を入力します。",
        "最低値と最高値の範囲に含まれるすべての値が、その",
        "パラメータに自動的に選択されます。また、関連付け",
        "られているチェックボックスを使って、最低値や最高",
        "値を範囲に含めるかどうかを指定したり、最低値や最",
        "高値を含めずに範囲を設定することもできます。",
        "",
        "単一の選択および複数の選択",
        "",
        "単一の値と値の範囲を選択することができる場合があ",
        "ります。",
        "",
        "- 単一の選択の場合は、1つの値または値の範囲だけを",
        "入力できます。",
        "",
        "- 複数の選択の場合は、値または値の範囲を複数入力",
        "することができます。パラメータによって指定されて",
        "いる場合は、値と値の範囲の両方から複数を選択する",
        "こともできます。",
        "",
        "ヌル値の設定",
        "",
        "ヌルとは、値が存在しないことを示します。たとえば、",
        "データベースのテーブルに「Company Name」（会社名）",
        "と「Address」（住所）という2つのフィールドがあり、",
        "レコードに会社名があって住所がない場合は、そのレコ",
        "ードの住所フィールド値はヌルになります。",
        "",
        "値をヌルに設定するチェックボックスを選択すると、そ",
        "のパラメータにはヌルが選択され、その他の値は選択さ",
        "れません。",
        "",
        "指定形式",
        "",
        "値を入力する場合に、指定形式（「(201) 332-1134」など）",
        "で入力するように要求される場合があります。その場合は、",
        "ダイアログボックスに表示される例に従ってください。"
        };
    
    /**
     * Korean parameter entry text for "ko", also wrapped into short elements. It uses single
     * quotes around field names instead of escaped double quotes.
     */
    private static final String[] paramsKo =
        {
        "매개변수 입력",
        "",
        "값과 값의 범위",
        "",
        "값과 값의 범위를 입력하라는 메시지가 ",
        "나옵니다.",
        "", 
        "- 값은 단일 값을 입력하십시오.",
        "",
        "- 값의 범위로는 하한 값과 상한 값을 ",
        "입력하십시오. 이 두 한계 값 사이의 모든 값이 ",
        "매개변수로 자동 선택됩니다. 또한 관련된 ",
        "확인란을 이용하여 하한 값이나 상한 값을 ",
        "이 범위에 포함시킬지를 지정하거나, 하한 ",
        "또는 상한을 두지 않은 범위를 설정할 수 ",
        "있습니다.",
        "",
        "단일 선택 및 복수 선택",
        "",
        "값 또는 값의 범위를 하나만 선택할 수 있습니다.",
        "",
        "- 단일 선택으로, 한 개의 값 또는 범위만 입력할 ",
        "수 있습니다.",
        "",
        "- 복수 선택으로, 한 개 이상의 값이나 범위를 ",
        "입력할 수 있습니다. 어떤 경우에는 해당하는 ",
        "매개변수 지침에 따라 값과 범위를 모두 복수 ",
        "선택으로 입력할 수도 있습니다.",
        "",
        "널(Null) 값 설정",
        "",
        "널(Null)이란 값이 없다는 뜻입니다. 예를 들면, ",
        "데이터베이스 테이블에 있는 '회사명'과 '주소' ",
        "필드에서 회사명 레코드는 있지만 주소가 ",
        "누락되어 있을 경우 이 레코드의 주소 필드 ",
        "값은 널입니다.",
        "",
        "널 값 설정 확인란을 선택하면 매개변수를 ",
        "제외하고는 실제적으로 널 값을 선택한 것이 ",
        "됩니다.",
        "",
        "지정된 형식",
        "",
        "어떤 경우에는 '(201) 332-1134'와 같은 지정된 형식으로 ",
        "값을 입력해야 합니다. 화면의 대화 상자에 ",
        "나온 예를 따르십시오."
        };
    
    /**
     * Portuguese parameter entry text for "pt", with the same four sections. Its initializer is
     * indented differently, which has no effect on the strings.
     */
    private static final String[] paramsPt =
         {
         "Inserir parâmetros",
         "",
         "Valor e intervalo de valores",
         "",
         "Você poderá ser solicitado a fornecer um valor ou um intervalo de ",
         "valores.", 
         "",
         "- Para um valor, digite um único valor.",
         "",
         "- Para um intervalo de valores, digite um valor para limite inferior ",
         "e um valor para limite superior. Todos os valores que estiverem ",
         "neste intervalo serão automaticamente selecionados para o parâmetro. ",
         "Você também pode usar as caixas de seleção associadas para ",
         "especificar se deseja incluir os valores do limite inferior e superior no ",
         "intervalo ou se deseja definir o intervalo de valores sem os limites ", 
         "inferior e superior inclusos.",
         "",
         "Seleção simples e várias seleções",
         "",
         "Você poderá fazer uma seleção única de um valor ou de um intervalo ",
         "de valores.",
         "",
         "- Para uma seleção simples, você pode inserir apenas um valor ou um ",
         "intervalo de valores.",
         "",
         "- Para várias seleções, você pode inserir mais de um valor ou intervalo. ",
         "Em alguns casos, você pode inserir várias seleções de valores e ", 
         "intervalos de valores, dependendo das instruções para o parâmetro.",
         "",
         "Definir o valor como nulo",
         "",
         "Nulo significa que não existe nenhum valor. Por exemplo, em uma ",
         "tabela de banco de dados com dois campos, \"Nome da empresa\" e ",
         "\"Endereço\", se um registro possui um nome de empresa, porém não ", 
         "possui um endereço, o valor do campo Endereço para este registro será ",
         "nulo (Null).",
         "",
         "Se você selecionar a caixa de seleção Definir o valor como nulo, você ",
         "terá, na verdade, selecionado o parâmetro como nulo.",
         "",
         "Formato específico",
         "",         
         "Em alguns casos, você será solicitado a inserir um valor em um ",    
         "formato específico, como por exemplo \"(201) 332-1134\". Faça-o ", 
         "seguindo o exemplo fornecido na caixa de diálogo."
         };
 
    /**
     * Spanish parameter entry text for "es", with the same four sections as the English array.
     */
    private static final String[] paramsEs =
        {
        "Especificación de parámetros",
        "",
        "Valor y rango de valores",
        "",
        "Es posible que se le pida un valor o un rango de valores.",
        "",
        "- En el caso de un valor, especifique un valor único.",
        "",
        "- En el caso de un rango de valores, especifique un valor límite ",
        "inferior y otro superior. Todos los valores que se encuentren dentro ",
        "del rango quedarán seleccionados para el parámetro. También puede ", 
        "usar las casillas de verificación asociadas para especificar si desea ",
        "incluir el límite inferior o superior en el rango, o bien si desea ",
        "establecer el rango sin límite inferior o sin límite superior.",
        "",
        "Selección única y varias selecciones",
        "",
        "Es posible que pueda realizar la selección única de un valor o de un ",
        "rango de valores.",
        "",
        "- En el caso de una selección única, sólo puede especificar un valor o ",
        "un rango de valores.",
        "",
        "- En el caso de varias selecciones, puede especificar más de un valor ",
        "o de un rango. En algunos casos, puede especificar varias selecciones ", 
        "tanto de valores como de rangos, dependiendo de las instrucciones del ",
        "parámetro.",
        "",
        "Casilla de verificación Establecer en valor NULO",
        "",
        "Por NULO se entiende que no existe ningún valor. Por ejemplo, en una ",
        "tabla de base de datos con dos campos, \"Nombre de la compañía\" y ",
        "\"Dirección\", si un registro tiene un nombre de compañía, pero falta la ", 
        "dirección, el valor del campo Dirección será NULO.",
        "",
        "Si selecciona la casilla de verificación Establecer en valor NULO, ",
        "NULO será el único valor para el parámetro.",
        "",
        "Formato especificado",
        "",
        "En algunos casos se le pedirá que escriba un valor en un formato ",    
        "especificado, como \"(201) 332-1134\". Realice esta acción siguiendo ", 
        "el ejemplo que aparece en el cuadro de diálogo."        
        };
    
    /**
     * Simplified Chinese parameter entry text for "zh" and "zh_CN". Lines are wrapped at a fixed
     * character width, sometimes leaving punctuation at the start of the next element.
     */
    private static final String[] paramsZhCn = 
        {
        "输入参数",
        "",
        "值和值的范围",
        "",
        "可能会提示您输入值或值的范围。",
        "",
        "- 对于某个值，请输入一个单一的数值。",
        "",
        "- 对于值的范围，请输入一个下限值和一个上限值。两者之",
        "间所有的值都会被选为参数。也可使用相关的复选框来指",
        "定是否要在该范围内包含下限值或上限值，或者是否要将",
        "该范围设置为无下限或上限。",
        "",
        "单选和多选",
        "",
        "您可选择单一的值或是值的范围。",
        "",
        "- 对于单选，可只输入一个数值或一个数值范围。",
        "",
        "- 对于多个选择，可输入多个值或一个范围。有些情况下，",
        "取决于所看到的此参数的说明，可输入值或范围的多个选",
        "择。",
        "",
        "将值设为Null",
        "",
        "Null 表示没有值存在。例如，在有“公司名称”和“地址”两",
        "栏的数据库表中，如果某个记录带有公司名称但是没有地址",
        "，则此记录的“地址”栏的值就是Null。",
        "",
        "如果选择“将值设为 Null”复选框，则实际上为该参数选择的",
        "是 Null 而不是任何其它值。",
        "",
        "指定格式",
        "",
        "有些情况下，可能要求以指定的格式输入值，例如 \"(201) 332-1134\"。",
        "请按照提示对话框中给出的示例进行。"        
        };
    
    /**
     * Traditional Chinese parameter entry text for "zh_TW", "zh_HK", "zh_MO" and "zh_MY", wrapped
     * like the Simplified array.
     */
    private static final String[] paramsZhTw =
        {
        "輸入參數",
        "",
        "值和值的範圍",
        "",
        "可能會提示您輸入值或值的範圍。",
        "",
        "- 對於某個值，請輸入一個單一的數值。",
        "",
        "- 對於值的範圍，請輸入一個下限值和一個上限值。兩者之間",
        "所有的值都會被選為參數。也可使用相關的核選方塊來指定",
        "是否要在該範圍內包含下限值或上限值，或者是否要將該範",
        "圍設定為無下限或上限。",
        "",
        "單選和多選",
        "",
        "您可選擇單一的值或是值的範圍。",
        "",
        "- 對於單選，可只輸入一個數值或一個數值範圍。",
        "",
        "- 對於多個選擇，可輸入多個值或一個範圍。有些情形下，取",
        "決於所看到的此參數的說明，可輸入值或範圍的多個選擇。",
        "",
        "將值設為Null",
        "",
        "Null 表示沒有值存在。例如，在有「公司名稱」和「地址」兩欄",
        "的資料庫表中，如果某個記錄帶有公司名稱但是沒有地址，則",
        "此記錄的「地址」欄的值就是Null。",
        "",
        "如果選擇「將值設為 Null」核選方塊，則實際上為該參數選擇的",
        "是 Null 而不是任何其他值。",
        "",
        "指定格式",
        "",
        "有些情形下，可能要求以指定的格式輸入值，例如 「(201) 332-1134」。",
        "請按照提示對話方塊中給出的示例進行。"        
        };
    
    /**
     * Picks the CMS logon array for the source's current language. For example, a language of "FR"
     * matches "fr" because the test ignores case, so it yields the French array. "zh_hk" lands in
     * the Traditional Chinese branch, and "sv" matches no branch and falls through to English. The
     * result is the class's own static array, not a copy, so writing into its elements would
     * change what every provider returns afterwards.
     */
    public String[] getCmsLogonHelp()
    {
        // Assigned exactly once by the if chain below. The final else ensures it is definitely
        // assigned on every path before the return.
        String[] helpLines;
        
        // Read once per call, so every comparison in the chain sees the same value. A null
        // language throws NullPointerException at the first equalsIgnoreCase call.
        String language = localeSource.getLanguage();
        
        // Branches are tested in order and the first match wins. Each code appears in only one
        // branch, so the order does not change the result. A new language needs a branch here and
        // in both sibling getters, which repeat this same chain.
        if (language.equalsIgnoreCase("en"))
            helpLines = cmsLogonEn;
        else if (language.equalsIgnoreCase("nl"))
            helpLines = cmsLogonNl;
        else if (language.equalsIgnoreCase("fr"))
            helpLines = cmsLogonFr;
        else if (language.equalsIgnoreCase("de"))
            helpLines = cmsLogonDe;
        else if (language.equalsIgnoreCase("it"))
            helpLines = cmsLogonIt;
        else if (language.equalsIgnoreCase("ja"))
            helpLines = cmsLogonJa;
        else if (language.equalsIgnoreCase("ko"))
            helpLines = cmsLogonKo;
        else if (language.equalsIgnoreCase("pt"))
            helpLines = cmsLogonPt;
        else if (language.equalsIgnoreCase("es"))
            helpLines = cmsLogonEs;
        else if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("zh_CN"))
            helpLines = cmsLogonZhCn;
        else if (language.equalsIgnoreCase("zh_TW") || language.equalsIgnoreCase("zh_HK") || 
                 language.equalsIgnoreCase("zh_MO") || language.equalsIgnoreCase("zh_MY"))
            helpLines = cmsLogonZhTw;
        else
            helpLines = cmsLogonEn;
            
        // Never null, since every branch, including the final else, assigns one of the static
        // arrays.
        return helpLines;
    }
    
    /**
     * Applies the same language selection as getCmsLogonHelp to the database logon arrays. For
     * example, "de" returns the German long form, while "it" returns a three-element array, and an
     * unknown code gets the English three-element text.
     */
    public String[] getDbLogonHelp()
    {
        String[] helpLines;
        
        // Read fresh on each call, like the other getters, so if the source's language changes
        // between calls, the next call follows the new value.
        String language = localeSource.getLanguage();
        
        // This code-to-array mapping must stay in step with the other two getters. "zh" and
        // "zh_CN" select Simplified Chinese, the four regional codes select Traditional Chinese,
        // and all other codes are matched by exact two-letter equality, ignoring case.
        if (language.equalsIgnoreCase("en"))
            helpLines = dbLogonEn;
        else if (language.equalsIgnoreCase("nl"))
            helpLines = dbLogonNl;
        else if (language.equalsIgnoreCase("fr"))
            helpLines = dbLogonFr;
        else if (language.equalsIgnoreCase("de"))
            helpLines = dbLogonDe;
        else if (language.equalsIgnoreCase("it"))
            helpLines = dbLogonIt;
        else if (language.equalsIgnoreCase("ja"))
            helpLines = dbLogonJa;
        else if (language.equalsIgnoreCase("ko"))
            helpLines = dbLogonKo;
        else if (language.equalsIgnoreCase("pt"))
            helpLines = dbLogonPt;
        else if (language.equalsIgnoreCase("es"))
            helpLines = dbLogonEs;
        else if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("zh_CN"))
            helpLines = dbLogonZhCn;
        else if (language.equalsIgnoreCase("zh_TW") || language.equalsIgnoreCase("zh_HK") || 
                 language.equalsIgnoreCase("zh_MO") || language.equalsIgnoreCase("zh_MY"))
            helpLines = dbLogonZhTw;
        else
            helpLines = dbLogonEn;
            
        // Returns the shared static array for the chosen language, whose length varies from three
        // elements up to the long forms.
        return helpLines;
    }
    
    /**
     * Chooses among the parameter help arrays with the same rules as the two logon getters. For
     * example, "KO" yields the Korean text, and "sv", matching no branch, yields the English text.
     */
    public String[] getParameterHelp()
    {
        String[] helpLines;
        
        // Read once here, so the chain below compares against a single snapshot of the source's
        // language. A null value fails with NullPointerException on the first comparison.
        String language = localeSource.getLanguage();
        
        // The final else falls back to English, so a caller always receives a non-empty array to
        // display, whatever language the source reports.
        if (language.equalsIgnoreCase("en"))
            helpLines = paramsEn;
        else if (language.equalsIgnoreCase("nl"))
            helpLines = paramsNl;
        else if (language.equalsIgnoreCase("fr"))
            helpLines = paramsFr;
        else if (language.equalsIgnoreCase("de"))
            helpLines = paramsDe;
        else if (language.equalsIgnoreCase("it"))
            helpLines = paramsIt;
        else if (language.equalsIgnoreCase("ja"))
            helpLines = paramsJa;
        else if (language.equalsIgnoreCase("ko"))
            helpLines = paramsKo;
        else if (language.equalsIgnoreCase("pt"))
            helpLines = paramsPt;
        else if (language.equalsIgnoreCase("es"))
            helpLines = paramsEs;
        else if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("zh_CN"))
            helpLines = paramsZhCn;
        else if (language.equalsIgnoreCase("zh_TW") || language.equalsIgnoreCase("zh_HK") || 
                 language.equalsIgnoreCase("zh_MO") || language.equalsIgnoreCase("zh_MY"))
            helpLines = paramsZhTw;
        else
            helpLines = paramsEn;
            
        // The caller receives the shared array. Its length differs per language, from the
        // short-line Asian arrays to the denser European ones, so any loop over it should use its
        // length.
        return helpLines;
    }
}
