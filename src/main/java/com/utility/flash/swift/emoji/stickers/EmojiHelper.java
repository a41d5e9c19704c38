/*
 * Prepares text so that emoji show on platforms older than API 17. It walks the string one UTF-16
 * unit at a time and rebuilds full code points from surrogate pairs. Each code point found in a
 * fixed list is covered by a span that switches the paint to an emoji font loaded once from the
 * app's assets. The span applies that font both when text is measured and when it is drawn, and it
 * fakes bold or italic where the font lacks those styles.
 */
package com.utility.flash.swift.emoji.stickers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class EmojiHelper {

    // On older platforms, wraps emoji code points in spans using the bundled emoji font
    public static CharSequence toEmojiText(String txt, Context context) {

        // On API 17 and newer the input is returned unchanged as a String, so no spans are added
        // and no font is loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return txt;

        // Null only reaches this check on older platforms, and it comes back as null.
        if (txt == null)
            return txt;

        // Indexes into this array match indexes in the builder, so a position found here can be
        // used directly as a span bound.
        char[] arr = txt.toCharArray();

        // On older platforms the result is always a SpannableStringBuilder, even when no emoji is
        // found.
        SpannableStringBuilder emojiText = new SpannableStringBuilder(txt);

        for (int i = 0; i < arr.length; i++) {

            // A high surrogate is never looked up by itself. It is seen only as the first half of
            // a pair when the loop reaches the next unit.
            if (Character.isHighSurrogate(arr[i]))
                continue;

            int codePoint;
            // isSurrogate also decides the span start later on, where a pair starts one unit
            // earlier.
            boolean isSurrogate = Character.isLowSurrogate(arr[i]);

            if (isSurrogate) {
                // A low surrogate at index 0 has no unit before it to pair with, so it is skipped,
                // which also keeps arr[i - 1] in bounds.
                if (i <= 0) {
                    continue;
                }

                // A low surrogate that follows anything other than a high surrogate is unpaired
                // and is skipped without a span.
                if (Character.isSurrogatePair(arr[i - 1], arr[i])) {
                    codePoint = Character.toCodePoint(arr[i - 1], arr[i]);
                } else {
                    continue;
                }
            } else {
                // A unit that is not a surrogate is its own code point, so it can only match the
                // list's entries below 0x10000.
                codePoint = arr[i];
            }

            // Each match gets its own span object, while the holder hands every span the same
            // Typeface instance.
            if (isEmojiCodePoint(codePoint)) {
                // The span covers two units for a pair and one unit otherwise. With
                // SPAN_EXCLUSIVE_INCLUSIVE, text typed right after the emoji takes on the emoji
                // font, while text typed right before it does not.
                emojiText.setSpan(
                        new EmojiTypefaceSpan(EmojiTypefaceHolder.getInstance(context).getTypeface()),
                        isSurrogate ? i - 1 : i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        }
        return emojiText;
    }

    /**
     * Checks membership in a fixed list of code points. Anything not listed, including negative
     * values and values past the supplementary range, gives false. Letter case in the hex literals
     * does not matter: 0x00Ae equals 0x00AE, and 0x1f386 equals 0x1F386. The list has gaps, so
     * neighbours of a listed value are not implied; for example 0x1F600 is absent while 0x1F601 is
     * present. Adding a value means adding one case label. A duplicate label would not compile, so
     * the compiler rejects a value that is already listed.
     */
    public static boolean isEmojiCodePoint(int codePoint) {
        // Integer switch labels must be distinct constants. Java compiles this into a table or
        // binary lookup, so the cost stays flat as the list grows.
        switch (codePoint) {
            // Entries up to this point are below 0x10000. toEmojiText reaches them through a
            // single UTF-16 unit that is not a surrogate.
            case 0x00A9:
            case 0x00Ae:
            case 0x2002:
            case 0x2003:
            case 0x2005:
            case 0x203c:
            case 0x2049:
            case 0x2122:
            case 0x2139:
            case 0x2194:
            case 0x2195:
            case 0x2196:
            case 0x2197:
            case 0x2198:
            case 0x2199:
            case 0x21A9:
            case 0x21AA:
            case 0x231A:
            case 0x231B:
            case 0x23E9:
            case 0x23EA:
            case 0x23EB:
            case 0x23EC:
            case 0x23F0:
            case 0x23F3:
            case 0x24C2:
            case 0x25AA:
            case 0x25AB:
            case 0x25B6:
            case 0x25C0:
            case 0x25FB:
            case 0x25FC:
            case 0x25FD:
            case 0x25FE:
            case 0x2600:
            case 0x2601:
            case 0x260E:
            case 0x2611:
            case 0x2614:
            case 0x2615:
            case 0x261d:
            case 0x263a:
            case 0x2648:
            case 0x2649:
            case 0x264a:
            case 0x264b:
            case 0x264c:
            case 0x264d:
            case 0x264e:
            case 0x264f:
            case 0x2650:
            case 0x2651:
            case 0x2652:
            case 0x2653:
            case 0x2660:
            case 0x2663:
            case 0x2665:
            case 0x2666:
            case 0x2668:
            case 0x267B:
            case 0x267F:
            case 0x2693:
            case 0x26A0:
            case 0x26A1:
            case 0x26AA:
            case 0x26AB:
            case 0x26BD:
            case 0x26BE:
            case 0x26C4:
            case 0x26C5:
            case 0x26CE:
            case 0x26D4:
            case 0x26EA:
            case 0x26F2:
            case 0x26F3:
            case 0x26F5:
            case 0x26FA:
            case 0x26FD:
            case 0x2702:
            case 0x2705:
            case 0x2708:
            case 0x2709:
            case 0x270A:
            case 0x270B:
            case 0x270C:
            case 0x270F:
            case 0x2712:
            case 0x2714:
            case 0x2716:
            case 0x2728:
            case 0x2733:
            case 0x2734:
            case 0x2744:
            case 0x2747:
            case 0x274C:
            case 0x274E:
            case 0x2753:
            case 0x2754:
            case 0x2755:
            case 0x2757:
            case 0x2764:
            case 0x2795:
            case 0x2796:
            case 0x2797:
            case 0x27A1:
            case 0x27B0:
            case 0x2934:
            case 0x2935:
            case 0x2B05:
            case 0x2B06:
            case 0x2B07:
            case 0x2B1B:
            case 0x2B1C:
            case 0x2B50:
            case 0x2B55:
            case 0x3030:
            case 0x303D:
            case 0x3297:
            case 0x3299:
            // From here on every value is above 0xFFFF. toEmojiText produces these only by joining
            // a valid high and low surrogate pair, so an unpaired half can never match them.
            case 0x1F004:
            case 0x1F0CF:
            case 0x1F170:
            case 0x1F171:
            case 0x1F17E:
            case 0x1F17F:
            case 0x1F18E:
            case 0x1F191:
            case 0x1F192:
            case 0x1F193:
            case 0x1F194:
            case 0x1F195:
            case 0x1F196:
            case 0x1F197:
            case 0x1F198:
            case 0x1F199:
            case 0x1F19A:
            // These entries are listed in pairs rather than in numeric order. Order has no effect
            // on a switch, so any one of them matches by itself, with no need for its neighbour.
            case 0x1F1E8:
            case 0x1F1F3:
            case 0x1F1E9:
            case 0x1F1EA:
            case 0x1F1F8:
            case 0x1F1EB:
            case 0x1F1F7:
            case 0x1F1EC:
            case 0x1F1E7:
            case 0x1F1EE:
            case 0x1F1F9:
            case 0x1F1EF:
            case 0x1F1F5:
            case 0x1F1F0:
            case 0x1F1FA:
            case 0x1F201:
            case 0x1F202:
            case 0x1F21A:
            case 0x1F22F:
            case 0x1F232:
            case 0x1F233:
            case 0x1F234:
            case 0x1F235:
            case 0x1F236:
            case 0x1F237:
            case 0x1F238:
            case 0x1F239:
            case 0x1F23A:
            case 0x1F250:
            case 0x1F251:
            case 0x1F300:
            case 0x1F301:
            case 0x1F302:
            case 0x1F303:
            case 0x1F304:
            case 0x1F305:
            case 0x1F306:
            case 0x1F307:
            case 0x1F308:
            case 0x1F309:
            case 0x1F30A:
            case 0x1F30B:
            case 0x1F30C:
            case 0x1F30F:
            case 0x1F311:
            case 0x1F313:
            case 0x1F314:
            case 0x1F315:
            case 0x1F319:
            case 0x1F31B:
            case 0x1F31F:
            case 0x1F320:
            case 0x1F330:
            case 0x1F331:
            case 0x1F334:
            case 0x1F335:
            case 0x1F337:
            case 0x1F338:
            case 0x1F339:
            case 0x1F33A:
            case 0x1F33B:
            case 0x1F33C:
            case 0x1F33D:
            case 0x1F33E:
            case 0x1F33F:
            case 0x1F340:
            case 0x1F341:
            case 0x1F342:
            case 0x1F343:
            case 0x1F344:
            case 0x1F345:
            case 0x1F346:
            case 0x1F347:
            case 0x1F348:
            case 0x1F349:
            case 0x1F34A:
            case 0x1F34C:
            case 0x1F34D:
            case 0x1F34E:
            case 0x1F34F:
            case 0x1F351:
            case 0x1F352:
            case 0x1F353:
            case 0x1F354:
            case 0x1F355:
            case 0x1F356:
            case 0x1F357:
            case 0x1F358:
            case 0x1F359:
            case 0x1F35A:
            case 0x1F35B:
            case 0x1F35C:
            case 0x1F35D:
            case 0x1F35E:
            case 0x1F35F:
            case 0x1F360:
            case 0x1F361:
            case 0x1F362:
            case 0x1F363:
            case 0x1F364:
            case 0x1F365:
            case 0x1F366:
            case 0x1F367:
            case 0x1F368:
            case 0x1F369:
            case 0x1F36A:
            case 0x1F36B:
            case 0x1F36C:
            case 0x1F36D:
            case 0x1F36E:
            case 0x1F36F:
            case 0x1F370:
            case 0x1F371:
            case 0x1F372:
            case 0x1F373:
            case 0x1F374:
            case 0x1F375:
            case 0x1F376:
            case 0x1F377:
            case 0x1F378:
            case 0x1F379:
            case 0x1F37A:
            case 0x1F37B:
            case 0x1F380:
            case 0x1F381:
            case 0x1F382:
            case 0x1F383:
            case 0x1F384:
            case 0x1F385:
            case 0x1f386:
            case 0x1f387:
            case 0x1f388:
            case 0x1F389:
            case 0x1F38A:
            case 0x1F38B:
            case 0x1F38C:
            case 0x1F38D:
            case 0x1F38E:
            case 0x1F38F:
            case 0x1F390:
            case 0x1F391:
            case 0x1F392:
            case 0x1F393:
            case 0x1F3A0:
            case 0x1F3A1:
            case 0x1F3A2:
            case 0x1F3A3:
            case 0x1F3A4:
            case 0x1F3A5:
            case 0x1F3A6:
            case 0x1F3A7:
            case 0x1F3A8:
            case 0x1F3A9:
            case 0x1F3AA:
            case 0x1F3AB:
            case 0x1F3AC:
            case 0x1F3AD:
            case 0x1F3AE:
            case 0x1F3AF:
            case 0x1F3B0:
            case 0x1F3B1:
            case 0x1F3B2:
            case 0x1F3B3:
            case 0x1F3B4:
            case 0x1F3B5:
            case 0x1F3B6:
            case 0x1F3B7:
            case 0x1F3B8:
            case 0x1F3B9:
            case 0x1F3BA:
            case 0x1F3BB:
            case 0x1F3BC:
            case 0x1F3BD:
            case 0x1F3BE:
            case 0x1F3BF:
            case 0x1F3C0:
            case 0x1F3C1:
            case 0x1F3C2:
            case 0x1F3C3:
            case 0x1F3C4:
            case 0x1F3C6:
            case 0x1F3C8:
            case 0x1F3CA:
            case 0x1F3E0:
            case 0x1F3E1:
            case 0x1F3E2:
            case 0x1F3E3:
            case 0x1F3E5:
            case 0x1F3E6:
            case 0x1F3E7:
            case 0x1F3E8:
            case 0x1F3E9:
            case 0x1F3EA:
            case 0x1F3EB:
            case 0x1F3EC:
            case 0x1F3ED:
            case 0x1F3EE:
            case 0x1F3EF:
            case 0x1F3F0:
            case 0x1F40C:
            case 0x1F40D:
            case 0x1F40E:
            case 0x1F411:
            case 0x1F412:
            case 0x1F414:
            case 0x1F417:
            case 0x1F418:
            case 0x1F419:
            case 0x1F41A:
            case 0x1F41B:
            case 0x1F41C:
            case 0x1F41D:
            case 0x1F41E:
            case 0x1F41F:
            case 0x1F420:
            case 0x1F421:
            case 0x1F422:
            case 0x1F423:
            case 0x1F424:
            case 0x1F425:
            case 0x1F426:
            case 0x1F427:
            case 0x1F428:
            case 0x1F429:
            case 0x1F42B:
            case 0x1F42C:
            case 0x1F42D:
            case 0x1F42E:
            case 0x1F42F:
            case 0x1F430:
            case 0x1F431:
            case 0x1F432:
            case 0x1F433:
            case 0x1F434:
            case 0x1F435:
            case 0x1F436:
            case 0x1F437:
            case 0x1F438:
            case 0x1F439:
            case 0x1F43A:
            case 0x1F43B:
            case 0x1F43C:
            case 0x1F43D:
            case 0x1F43E:
            case 0x1F440:
            case 0x1F442:
            case 0x1F443:
            case 0x1F444:
            case 0x1F445:
            case 0x1F446:
            case 0x1F447:
            case 0x1F448:
            case 0x1F449:
            case 0x1F44A:
            case 0x1F44B:
            case 0x1F44C:
            case 0x1F44D:
            case 0x1F44E:
            case 0x1F44F:
            case 0x1F450:
            case 0x1F451:
            case 0x1F452:
            case 0x1F453:
            case 0x1F454:
            case 0x1F455:
            case 0x1F456:
            case 0x1F457:
            case 0x1F458:
            case 0x1F459:
            case 0x1F45A:
            case 0x1F45B:
            case 0x1F45C:
            case 0x1F45D:
            case 0x1F45E:
            case 0x1F45F:
            case 0x1F460:
            case 0x1F461:
            case 0x1F462:
            case 0x1F463:
            case 0x1F464:
            case 0x1F466:
            case 0x1F467:
            case 0x1F468:
            case 0x1F469:
            case 0x1F46A:
            case 0x1F46B:
            case 0x1F46E:
            case 0x1F46F:
            case 0x1F470:
            case 0x1F471:
            case 0x1F472:
            case 0x1f473:
            case 0x1f474:
            case 0x1F475:
            case 0x1F476:
            case 0x1F477:
            case 0x1F478:
            case 0x1F479:
            case 0x1F47A:
            case 0x1F47B:
            case 0x1F47C:
            case 0x1F47D:
            case 0x1F47E:
            case 0x1F47F:
            case 0x1F480:
            case 0x1F481:
            case 0x1F482:
            case 0x1F483:
            case 0x1F484:
            case 0x1F485:
            case 0x1F486:
            case 0x1F487:
            case 0x1F488:
            case 0x1F489:
            case 0x1F48A:
            case 0x1F48B:
            case 0x1F48C:
            case 0x1F48D:
            case 0x1F48E:
            case 0x1F48F:
            case 0x1F490:
            case 0x1F491:
            case 0x1F492:
            case 0x1F493:
            case 0x1F494:
            case 0x1F495:
            case 0x1F496:
            case 0x1F497:
            case 0x1F498:
            case 0x1F499:
            case 0x1F49A:
            case 0x1F49B:
            case 0x1F49C:
            case 0x1F49D:
            case 0x1F49E:
            case 0x1F49F:
            case 0x1F4A0:
            case 0x1F4A1:
            case 0x1F4A2:
            case 0x1F4A3:
            case 0x1F4A4:
            case 0x1F4A5:
            case 0x1F4A6:
            case 0x1F4A7:
            case 0x1F4A8:
            case 0x1F4A9:
            case 0x1F4AA:
            case 0x1F4AB:
            case 0x1F4AC:
            case 0x1F4AE:
            case 0x1F4AF:
            case 0x1F4B0:
            case 0x1F4B1:
            case 0x1F4B2:
            case 0x1F4B3:
            case 0x1F4B4:
            case 0x1F4B5:
            case 0x1F4B8:
            case 0x1F4B9:
            case 0x1F4BA:
            case 0x1F4BB:
            case 0x1F4BC:
            case 0x1F4BD:
            case 0x1F4BE:
            case 0x1F4BF:
            case 0x1F4C0:
            case 0x1F4C1:
            case 0x1F4C2:
            case 0x1F4C3:
            case 0x1F4C4:
            case 0x1F4C5:
            case 0x1F4C6:
            case 0x1F4C7:
            case 0x1F4C8:
            case 0x1F4C9:
            case 0x1F4CA:
            case 0x1F4CB:
            case 0x1F4CC:
            case 0x1F4CD:
            case 0x1F4CE:
            case 0x1F4CF:
            case 0x1F4D0:
            case 0x1F4D1:
            case 0x1F4D2:
            case 0x1F4D3:
            case 0x1F4D4:
            case 0x1F4D5:
            case 0x1F4D6:
            case 0x1F4D7:
            case 0x1F4D8:
            case 0x1F4D9:
            case 0x1F4DA:
            case 0x1F4DB:
            case 0x1F4DC:
            case 0x1F4DD:
            case 0x1F4DE:
            case 0x1F4DF:
            case 0x1F4E0:
            case 0x1F4E1:
            case 0x1F4E2:
            case 0x1F4E3:
            case 0x1F4E4:
            case 0x1F4E5:
            case 0x1F4E6:
            case 0x1F4E7:
            case 0x1F4E8:
            case 0x1F4E9:
            case 0x1F4EA:
            case 0x1F4EB:
            case 0x1F4EE:
            case 0x1F4F0:
            case 0x1F4F1:
            case 0x1F4F2:
            case 0x1F4F3:
            case 0x1F4F4:
            case 0x1F4F6:
            case 0x1F4F7:
            case 0x1F4F9:
            case 0x1F4FA:
            case 0x1F4FB:
            case 0x1F4FC:
            case 0x1F503:
            case 0x1F50A:
            case 0x1F50B:
            case 0x1F50C:
            case 0x1F50D:
            case 0x1F50E:
            case 0x1F50F:
            case 0x1F510:
            case 0x1F511:
            case 0x1F512:
            case 0x1F513:
            case 0x1F514:
            case 0x1F516:
            case 0x1F517:
            case 0x1F518:
            case 0x1F519:
            case 0x1F51A:
            case 0x1F51B:
            case 0x1F51C:
            case 0x1F51D:
            case 0x1F51E:
            case 0x1F51F:
            case 0x1F520:
            case 0x1F521:
            case 0x1F522:
            case 0x1F523:
            case 0x1F524:
            case 0x1F525:
            case 0x1F526:
            case 0x1F527:
            case 0x1F528:
            case 0x1F529:
            case 0x1F52A:
            case 0x1F52B:
            case 0x1F52E:
            case 0x1F52F:
            case 0x1F530:
            case 0x1F531:
            case 0x1F532:
            case 0x1F533:
            case 0x1F534:
            case 0x1F535:
            case 0x1F536:
            case 0x1F537:
            case 0x1F538:
            case 0x1F539:
            case 0x1F53A:
            case 0x1F53B:
            case 0x1F53C:
            case 0x1F53D:
            case 0x1F550:
            case 0x1F551:
            case 0x1F552:
            case 0x1F553:
            case 0x1F554:
            case 0x1F555:
            case 0x1F556:
            case 0x1F557:
            case 0x1F558:
            case 0x1F559:
            case 0x1F55A:
            case 0x1F55B:
            case 0x1F5FB:
            case 0x1F5FC:
            case 0x1F5FD:
            case 0x1F5FE:
            case 0x1F5FF:
            case 0x1F601:
            case 0x1F602:
            case 0x1F603:
            case 0x1F604:
            case 0x1F605:
            case 0x1F606:
            case 0x1F607:
            case 0x1F608:
            case 0x1F609:
            case 0x1F60A:
            case 0x1F60B:
            case 0x1F60C:
            case 0x1F60D:
            case 0x1F60E:
            case 0x1F60F:
            case 0x1F610:
            case 0x1F611:
            case 0x1F612:
            case 0x1F613:
            case 0x1F614:
            case 0x1F615:
            case 0x1F616:
            case 0x1F617:
            case 0x1F618:
            case 0x1F619:
            case 0x1F61A:
            case 0x1F61B:
            case 0x1F61C:
            case 0x1F61D:
            case 0x1F61E:
            case 0x1F61F:
            case 0x1F620:
            case 0x1F621:
            case 0x1F622:
            case 0x1F623:
            case 0x1F624:
            case 0x1F625:
            case 0x1F626:
            case 0x1F627:
            case 0x1F628:
            case 0x1F629:
            case 0x1F62A:
            case 0x1F62B:
            case 0x1F62C:
            case 0x1F62D:
            case 0x1F62E:
            case 0x1F62F:
            case 0x1F630:
            case 0x1F631:
            case 0x1F632:
            case 0x1F633:
            case 0x1F634:
            case 0x1F635:
            case 0x1F636:
            case 0x1F637:
            case 0x1F638:
            case 0x1F639:
            case 0x1F63A:
            case 0x1F63B:
            case 0x1F63C:
            case 0x1F63D:
            case 0x1F63E:
            case 0x1F63F:
            case 0x1F640:
            case 0x1F641:
            case 0x1F642:
            case 0x1F643:
            case 0x1F644:
            case 0x1F645:
            case 0x1F646:
            case 0x1F647:
            case 0x1F648:
            case 0x1F649:
            case 0x1F64A:
            case 0x1F64B:
            case 0x1F64C:
            case 0x1F64D:
            case 0x1F64E:
            case 0x1F64F:
            case 0x1F680:
            case 0x1F681:
            case 0x1F682:
            case 0x1F683:
            case 0x1F684:
            case 0x1F685:
            case 0x1F686:
            case 0x1F687:
            case 0x1F688:
            case 0x1F689:
            case 0x1F68A:
            case 0x1F68C:
            case 0x1F68D:
            case 0x1F68E:
            case 0x1F68F:
            case 0x1F690:
            case 0x1F691:
            case 0x1F692:
            case 0x1F693:
            case 0x1F694:
            case 0x1F695:
            case 0x1F696:
            case 0x1F697:
            case 0x1F698:
            case 0x1F699:
            case 0x1F69A:
            case 0x1F69B:
            case 0x1F69C:
            case 0x1F69D:
            case 0x1F69E:
            case 0x1F69F:
            case 0x1F6A1:
            case 0x1F6A2:
            case 0x1F6A3:
            case 0x1F6A4:
            case 0x1F6A5:
            case 0x1F6A6:
            case 0x1F6A7:
            case 0x1F6A8:
            case 0x1F6A9:
            case 0x1F6AA:
            case 0x1F6AB:
            case 0x1F6AC:
            case 0x1F6AD:
            case 0x1F6AE:
            case 0x1F6AF:
            case 0x1F6B0:
            case 0x1F6B1:
            case 0x1F6B2:
            case 0x1F6B3:
            case 0x1F6B4:
            case 0x1F6B5:
            case 0x1F6B6:
            case 0x1F6B7:
            case 0x1F6B8:
            case 0x1F6B9:
            case 0x1F6BA:
            case 0x1F6BB:
            case 0x1F6BC:
            case 0x1F6BD:
            case 0x1F6BE:
            case 0x1F6C0:
            case 0x1F6C1:
            case 0x1F6C2:
            case 0x1F6C3:
            case 0x1F6C4:
            case 0x1F6C5:

                // Every label above falls through to this single return.
                return true;
        }

        // Reached for every code point without a label, so toEmojiText leaves it without a span
        // and it keeps the surrounding font.
        return false;
    }

    /**
     * Applies the emoji typeface wherever it is attached. As a MetricAffectingSpan, layout
     * measures text with the same paint changes it uses to draw, so widths and line breaks match
     * what appears.
     */
    private static class EmojiTypefaceSpan extends MetricAffectingSpan {
        /**
         * Comes from EmojiTypefaceHolder and is shared by all spans.
         */
        private final Typeface typeface;

        public EmojiTypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        // Fakes bold/italic styles that the emoji typeface itself lacks
        private void applyEmojiFont(Paint paint) {
            // The old style must be read before setTypeface below replaces the typeface. With no
            // typeface set, the style is treated as 0, which is normal.
            Typeface oldTypeface = paint.getTypeface();
            int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
            // Keeps only the styles the text asked for that the emoji font does not supply itself.
            // For example, text in BOLD_ITALIC (3) with a NORMAL (0) emoji font gives 3 & ~0 = 3,
            // so both bold and slant are faked. With a BOLD (1) emoji font it gives 3 & ~1 = 2, so
            // only the slant is faked.
            int fakeStyle = oldStyle & ~typeface.getStyle();
            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fakeStyle & Typeface.ITALIC) != 0) {
                // A negative skew slants glyphs to the right, and -0.25 is the usual value for a
                // synthetic italic on Android.
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Drawing and measuring go through the same helper, so measured width and drawn glyphs
            // stay in step.
            applyEmojiFont(textPaint);
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            applyEmojiFont(textPaint);
        }
    }


    /**
     * Holds the emoji Typeface so the font file is read from assets once per process rather than
     * once per span.
     */
    private static class EmojiTypefaceHolder {
        private static EmojiTypefaceHolder instance;
        private Typeface typeface;

        private EmojiTypefaceHolder(Context context) {
            // Loads the font file from the app's assets folder at the given path.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AndroidEmoji.ttf");

        }

        /**
         * The first call creates the instance, and later calls return it as is, so Context
         * arguments after the first one are ignored.
         */
        public static EmojiTypefaceHolder getInstance(Context context) {
            if (instance == null) {
                // Uses the application context, so the cached holder does not keep the calling
                // Activity reachable.
                instance = new EmojiTypefaceHolder(context.getApplicationContext());
            }

            return instance;
        }

        public Typeface getTypeface() {
            return typeface;
        }
    }


}
