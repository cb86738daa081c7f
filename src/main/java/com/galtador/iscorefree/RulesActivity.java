package com.galtador.iscorefree;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one WebView and swaps its whole content per page instead of loading separate files, so the
 * page map and currentPage are the only navigation state.
 */
public class RulesActivity extends AppCompatActivity {

    private Map<String, String> page = new HashMap<>();
    /**
     * Assigned in onCreate before the first openPage call; openPage and back both depend on it.
     */
    private WebView webView;
    /**
     * Null until the first openPage call in onCreate; back calls equals on it, so it relies on
     * onCreate having opened "main" first.
     */
    private String currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViewById, or the lookup below finds no view.
        setContentView(R.layout.activity_rules);

        webView = (WebView) findViewById(R.id.webView);

        // parseBoolean is true only for the text "true" in any case, so "True" gives true while
        // "yes" or an empty value gives false and falls to the second text set.
        boolean isArabic = Boolean.parseBoolean(getResources().getString(R.string.is_arabic));

        // Both branches must put the same six keys, because the main page's links and back refer
        // to them by name; this set also aligns text right instead of justify.
        if (isArabic) {
            page.put("main",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); } a { text-decoration: none; color: white; }</style></head><body style=\"background-color: transparent; text-align: right; font-family: Varsity; font-size: 12pt; color: white;\"><table><tr><td><img width=\"28px\" height=\"28px\" src=\"rules.png\" /></td><td><a href=\"http://local/objective\">الهدف</a></td></tr><tr><td><img width=\"28px\" height=\"28px\" src=\"rules.png\" /></td><td><a href=\"http://local/howtoplay\">كيفية اللعب</a></td></tr><tr><td><img width=\"28px\" height=\"28px\" src=\"rules.png\" /></td><td><a href=\"http://local/score\">النتيجة</a></td></tr><tr><td><img width=\"28px\" height=\"28px\" src=\"rules.png\" /></td><td><a href=\"http://local/other\">أخرى</a></td></tr><tr><td><img width=\"28px\" height=\"28px\" src=\"rules.png\" /></td><td><a href=\"http://local/instructions\">تعليمات</a></td></tr></table><br /></body>");
            // The font URL is absolute, so it loads from assets whatever base URL is used; the
            // transparent body background lets the view's own transparent background show through.
            page.put("objective",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); }</style></head><body style=\"background-color: transparent; text-align: right; font-family: Varsity; font-size: 12pt; color: white;\"><strong>الهدف</strong><br /><ul><li>الوصول إلى 41 نقطة</li></ul></body>");
            page.put("howtoplay",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); }</style></head><body style=\"background-color: transparent; text-align: right; font-family: Varsity; font-size: 12pt; color: white;\"><strong>كيفية اللعب</strong><br /><ul><li>4 لاعبين مطلوبين</li></ul><ul><li>لاعبين في كل فريق (يجلسون قبالة بعضهم البعض)</li></ul><ul><li>يقوم الموزع بخلط أوراق اللعب (52 ورقة) ويوزعهم عكس اتجاه عقارب الساعة (يبدأ بورقة واحدة لكل شخص في دورة واحدة ثم ورقتين حتى يصبح المجموع 13 ورقة لكل لاعب)</li></ul><ul><li>يرتب اللاعبون الأوراق من الآس، الملك، الملكة، وما إلى ذلك (القلوب هي الأكثر قيمة)</li></ul><ul><li>اللاعب الذي يجلس على يمين الموزع يبدأ الجولة دائما عن طريق لعب ورقة</li></ul><ul><li>اللاعب الذي يلعب الورقة ذات أكبر قيمة في ذلك الجناح يفوز، إذا لم يكن يتوفر لاعب آخر على شيء من الجناح ولعب بالقلب (يسمى بالورقة الرابحة)، فإن الفائز بأعلى قلب في تلك الجولة هو الفائز</li></ul><ul><li>اللاعب الذي يفوز بتلك الجولة من الأوراق سيقرر لعب الورقة التالية أو الجناح الذي يرغب فيه</li></ul><ul><li>تستمر الجولة في اللعب حتى يتم لعب جميع البطاقات ال 13</li></ul></body>");
            page.put("score",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); }</style></head><body style=\"background-color: transparent; text-align: right; font-family: Varsity; font-size: 12pt; color: white;\"><strong>النتيجة</strong><br /><ul><li>عندما يتم توزيع جميع الأوراق ال 52، يكون لكل لاعب 13 ورقة</li></ul><ul><li>سيقرر كل لاعب عدد الأيدي الذي يعتقد أنه يمكنه الفوز بها. (على سبيل المثال: إذا كان اللاعب يتوفر على قلب الآس، آس السبايد، ملك السبايد، فإن باقي الأوراق هي ذات قيمة أقل أو ليست لها أهمية، يمكن للاعب أن يقرر أنه يمكنه الفوز ب 3 أيدي فقط وبالتالي فإن هذا اللاعب يطلب 3</li></ul><ul><li>يجب طلب نتيجة مجموعها 11 أو أكثر من أجل اللعب</li></ul><ul><li>مثلا: اللاعب 1 = 3،</li></ul><ul><li>اللاعب 2 = 4،</li></ul><ul><li>اللاعب 3 = 2،</li></ul><ul><li>اللاعب 4 = 2. ما مجموعه 11</li></ul><ul><li>عندما يعتقد لاعب أنه يمكنه الفوز ب 5 أيدي، فإن النتيجة تكون 10. 6 كونها 12، 7 كونها 14، 8 كونها 16، 9 كونها 27، و 10 هي 'اللعبة'. مما يعني أن فريق اللاعبين قد فاز</li></ul><ul><li>هدف اللعبة هو الوصول إلى 41 ويجب أن يتوفر اللاعب الآخر في نفس الفريق على نتيجة إيجابية أو 0</li></ul><ul><li>عندما يسجل لاعب نتيجة 30 أو أكثر، الطلب الأدنى هو 3 ولا تجوز المضاعفة</li></ul><ul><li>عندما يسجل لاعب نتيجة 40 أو أكثر، الطلب الأدنى هو 4 ولا تجوز المضاعفة. (نفس الشيء بالنسبة ل 50 (الحد الأدنى هو 5)، 60 (الحد الأدنى هو 6)، وما إلى ذلك)</li></ul><ul><li>في حالة ما كان يتوفر لاعب في فريق على نتيجة 41 أو أكثر، لكن لاعب الفريق الآخر لا زالات عنده نتيجة سلبية، قد يفوز الفريق الآخر إذا وصل إلى نتيجة 41 وكان لدى كلاهما نتيجة إيجابية</li></ul></body>");
            page.put("other",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); }</style></head><body style=\"background-color: transparent; text-align: right; font-family: Varsity; font-size: 12pt; color: white;\"><strong>أخرى</strong><br /><ul><li>لاعبوا 400 العاديون أو المبتدئون يستخدمون المضاعفة عندما يتم طلب 5 أو أكثر.</li></ul><ul><li>لا يستخدم الخبراء هذه الوظيفة. ما يطلبونه هو ما يستخدمونه للتسجيل في اللعبة</li></ul></body>");
            // The sound icons use relative names like "sound_on.png", which are loaded from the
            // asset folder through the base URL.
            page.put("instructions",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); } .iconed { margin:0; padding: 0; }</style></head><body style=\"background-color: transparent; text-align: right; font-family: Varsity; font-size: 12pt; color: white;\"><strong>تعليمات</strong><br /><ul><li>أدخل أسماء اللاعبين حسب الفريق. يمكن تضمين صورة كأيقونة للاعب</li></ul><ul><li>كل لاعب لديه لاعبين يجلسان قبالة بعضهما البعض حول طاولة مربعة.</li></ul><ul><li>اضغط على زر اللعب للمتابعة</li></ul><ul><li>يمكنك استخدام زر 'الموزع' لتبديل الموزعين إذا كنت غير راض عن اللاعب الذي اختاره التطبيق بشكل عشوائي</li></ul><ul><li>'بمجرد اختيارك للموزع، اسمح لهم بالتوزيع ويمكنك بدء اللعبة عن طريق الضغط على 'البدء</li></ul><ul><li>يمكنك الآن رؤية أوراقك وطلب نتيجتك لهذه الجولة الحالية</li></ul><ul><li>يتم تسجيل النتيجة في القسم المخصص لكل لاعب</li></ul><ul><li>بعد تسجيل النتائج، يمكنك لعب اللعبة</li></ul><ul><li>بعد أن يتم لعب الأوراق ال 52 كلها وكل شخص يحسب الأيدي التي فاز بها (4 أوراق لكل يد تم الفوز بها = 1)، يجب عليك إدخال + على اسم ذلك اللاعب إذا قام بتحقيق طلب النتيجة الخاص بهم، أو إدخال ـ إذا لم يقم بذلك</li></ul><ul><li>'بمجرد أن يتم وضع + أو ـ على على اسم كل لاعب في تلك الجولة، يمكنك المواصلة عن طريق الضغط على 'النهاية</li></ul><ul><li>سيأخذك هذا إلى خلط أوراق اللعب (الموزع) المقبل للمواصلة كما سبق حتى تنتهي اللعبة بنتيجة 41 أو أعلى.</li></ul><ul class=\"iconed\"><li>الصوت:</li><li class=\"iconed\" style=\"list-style-type:none\"><table><tr><td><img width=\"50px\" height=\"50px\" src=\"sound_on.png\" /></td><td>دائما: (يتم تشغيل الموسيقى خلال اللعبة كاملة)</td></tr></table></li><li class=\"iconed\" style=\"list-style-type:none\"><table><tr><td><img width=\"50px\" height=\"50px\" src=\"sound_on.png\" /></td><td>عند الفوز: (يتم تشغيل الموسيقى عندما يفوز أحد الفريقين باللعبة)</td></tr></table></li><li class=\"iconed\" style=\"list-style-type:none\"><table><tr><td><img width=\"50px\" height=\"50px\" src=\"sound_off.png\" /></td><td>كتم: (لا توجد موسيقى)</td></tr></table></li></ul></li></body>");
        } else {
            // Same link targets as the other main page, so navigation works identically in either
            // text set; only labels, alignment and the closing line differ.
            page.put("main",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); } a { text-decoration: none; color: white; }</style></head><body style=\"background-color: transparent; text-align: justify; font-family: Varsity; font-size: 12pt; color: white;\"><table><tr><td><img width=\"28px\" height=\"28px\" src=\"rules.png\" /></td><td><a href=\"http://local/objective\">OBJECTIVE</a></td></tr><tr><td><img width=\"28px\" height=\"28px\" src=\"rules.png\" /></td><td><a href=\"http://local/howtoplay\">HOW TO PLAY</a></td></tr><tr><td><img width=\"28px\" height=\"28px\" src=\"rules.png\" /></td><td><a href=\"http://local/score\">SCORE</a></td></tr><tr><td><img width=\"28px\" height=\"28px\" src=\"rules.png\" /></td><td><a href=\"http://local/other\">OTHER</a></td></tr><tr><td><img width=\"28px\" height=\"28px\" src=\"rules.png\" /></td><td><a href=\"http://local/instructions\">INSTRUCTIONS</a></td></tr></table><br /><br />ENJOY THE GAME</body>");
            page.put("objective",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); }</style></head><body style=\"background-color: transparent; text-align: justify; font-family: Varsity; font-size: 12pt; color: white;\"><strong>OBJECTIVES</strong><br /><ul><li>To reach 41 points.</li></ul></body>");
            // Plain HTML with no links, so from here the only way back to "main" is the back
            // method.
            page.put("howtoplay",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); }</style></head><body style=\"background-color: transparent; text-align: justify; font-family: Varsity; font-size: 12pt; color: white;\"><strong>HOW TO PLAY</strong><br /><ul><li>4 players required.</li></ul><ul><li>2 players per team (sitting opposite eachother).</li></ul><ul><li>Dealer shuffles 1 (52 card) Deck of cards and deals them anti-clockwise (starts with one each for 1 round then 2 each until a total of 13 cards per player).</li></ul><ul><li>Players organise the cards in suits from Ace, King, Queen etc. (hearts being the most valuable)</li></ul><ul><li>Player sitting to the right of the dealer always starts the round by playing a card.</li></ul><ul><li>Player that plays the Card with the highest value of that suit wins, unless another player has no more of that suit and plays a heart (called a trump) then the winner with the highest heart in that round wins.</li></ul><ul><li>The player that wins that round of cards will decide to play the next card or the suit they desire.</li></ul><ul><li>The game round continues playing until all 13 cards have been played.</li></ul></body>");
            page.put("score",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); }</style></head><body style=\"background-color: transparent; text-align: justify; font-family: Varsity; font-size: 12pt; color: white;\"><strong>SCORE</strong><br /><ul><li>When all 52 cards have been dealt, each player has 13 cards.</li></ul><ul><li>Each player will decide how many hands they think they can win. (eg: if a player has Ace Heart, Ace Spade and King Spade then all the rest are low numbered cards or irrelevant, the player may decide they may only win 3 hands so that player calls a \"3\".</li></ul><ul><li>A total score call of 11 or higher must be called to play a game.</li></ul><ul><li>(eg: Player 1 = 3,</li></ul><ul><li>Player 2 = 4,</li></ul><ul><li>Player 3 = 2,</li></ul><ul><li>Player 4 = 2). Total of 11.</li></ul><ul><li>Where a player thinks they can win 5 hands they are scored as 10. 6 as 12, 7 as 14, 8 as 16, 9 as 27 and 10 is \"GAME\". Game meaning that players team wins.</li></ul><ul><li>Aim of the game is to reach 41 and the other player on the same team must have a 0 or positive score.</li></ul><ul><li>When a player is on a score of 30 or above, the minimum call is 3 and doubling is not permitted.</li></ul><ul><li>When a player is on a score of 40 or above, the minimum call is 4 and doubling is not permitted. (This is the same for 50 (minimum 5), 60 (minimum 6) etc etc.</li></ul><ul><li>In the case where a team player is on or above 41, but the other team player is still in negative, the other team may win if they reach 41 if they are both on positive.</li></ul></body>");
            page.put("other",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); }</style></head><body style=\"background-color: transparent; text-align: justify; font-family: Varsity; font-size: 12pt; color: white;\"><strong>OTHER</strong><br /><ul><li>Standard or Beginners 400 uses doubling when a call or 5 or more is called.</li></ul><ul><li>Experts do not use this function. What they call is what they use to score the game.</li></ul></body>");
            // The "iconed" class clears margin and padding on the sound list so the icon tables
            // line up with the text.
            page.put("instructions",
                    "<head><style>@font-face { font-family: Varsity; src: url('file:///android_asset/fonts/varsity_regular.ttf'); } .iconed { margin:0; padding: 0; }</style></head><body style=\"background-color: transparent; text-align: justify; font-family: Varsity; font-size: 12pt; color: white;\"><strong>INSTRUCTIONS</strong><br /><ul><li>Enter player names according to the team. You can include a picture as a icon of the player.</li></ul><ul><li>The Team name can also be edited.</li></ul><ul><li>Each team has 2 players sitting opposite each other around a square table.</li></ul><ul><li>Press play button to proceed.</li></ul><ul><li>You can use the \"dealer\" button to toggle dealers if you are unsatisfied with the player the app has randomly selected.</li></ul><ul><li>Once you are happy with the dealer, let them deal and you may proceed to start the game by pressing \"start\".</li></ul><ul><li>You may now see your cards and call your score for this current round.</li></ul><ul><li>The score is recorded into each players section.</li></ul><ul><li>After recording the scores, you may play the game.</li></ul><ul><li>After all 52 cards have been played and everyone counts their hands won (4 cards for every hand won = 1), you must enter + on that players name if they achieved their score call, or a - if they did not.</li></ul><ul><li>Once all players have had a + or - on their name for that round, you may proceed with pressing \"end\".</li></ul><ul><li>This will take you to the next shuffle (dealer) to continue as previous until the game has ended with a score of 41 or above.</li></ul><ul class=\"iconed\"><li>Sound:</li><li class=\"iconed\" style=\"list-style-type:none\"><table><tr><td><img width=\"50px\" height=\"50px\" src=\"sound_on.png\" /></td><td><strong>Always</strong> - plays music throughout the whole game</td></tr></table></li><li class=\"iconed\" style=\"list-style-type:none\"><table><tr><td><img width=\"50px\" height=\"50px\" src=\"sound_on.png\" /></td><td><strong>On Win</strong> - plays music when a team wins a game</td></tr></table></li><li class=\"iconed\" style=\"list-style-type:none\"><table><tr><td><img width=\"50px\" height=\"50px\" src=\"sound_off.png\" /></td><td><strong>Mute</strong> - no music</td></tr></table></li></ul></li></body>");
        }

        // Routes link clicks: in-page ids are served from the map, and every other URL is loaded
        // into the same view.
        WebViewClient client = new WebViewClient()
        {
            // Returning true tells the WebView the app has handled the navigation itself, so it
            // does not load the clicked URL on its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String destination)
            {
                // Links under http://local/ name an in-memory page
                if (destination.startsWith("http://local/"))
                {
                    openPage(destination.substring(13));
                }
                else
                    view.loadUrl(destination);

                // Both branches have already started the load themselves, so true is returned in
                // every case.
                return true;
            }
        };

        // Made transparent so the activity background shows behind the pages, which also set a
        // transparent body background.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Set before the first load so that links clicked on the main page go through the routing
        // above.
        webView.setWebViewClient(client);
        // Opening "main" here also sets currentPage, which back needs before its first use.
        openPage("main");
    }

    /**
     * Shows one stored page by id and records it as the current page; every page change in this
     * screen goes through here.
     */
    private void openPage(String pageId)
    {
        // Recorded before loading, so back sees the requested id even if the load itself shows
        // nothing.
        currentPage = pageId;
        webView.loadDataWithBaseURL("file:///android_asset/", page.get(pageId), "text/html", "utf-8", null);
    }

    /**
     * Takes a View, the signature Android uses for click handlers declared in layout XML. It goes
     * up one level, from any sub-page to "main" and from "main" out of the screen.
     */
    public void back(View v)
    {
        // The comparison is safe from null only because onCreate always opens "main" before any
        // click can arrive.
        if (currentPage.equals("main"))
        {
            // On the main page there is no higher level, so the activity is closed.
            finish();
        }
        else
        {
            // Every sub-page sits one level below "main", so back always returns there directly
            // rather than to the previous sub-page.
            openPage("main");
        }
    }
}
