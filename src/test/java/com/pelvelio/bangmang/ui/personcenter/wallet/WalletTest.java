/*
 * Checks that user 1001's wallet screens show what the backend keeps. Three tasks are published
 * first, so the expected balance already reflects the money they froze. The screens are then
 * opened in turn from taps on the wallet: deal records and their details, red packages, and a
 * recharge. Each next screen is built from the intent the application recorded, and lists are
 * awaited with waitFor because they load asynchronously. The recharge ends unpaid, and the balance
 * is read again to show that it did not move.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.string.StringFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 17: 小明's balance, deal records and red packages; a recharge that the payment app leaves unpaid. */
public class WalletTest extends AppTest {

	private static String balance() throws Exception {
		return JsonAnlysis.parseJsonBalance(StandIns.post("user/getUserBalance.do", "userid", "1001"));
	}

	/**
	 * The application's shadow records activities started from any activity, so taps on the wallet
	 * and on the record list both show up here.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void walletShowsWhatTheBackendKeeps() throws Exception {
		// The tasks pay 6, 5 and 4 in that order, so the newest freeze is the 4.00 one.
		for (String pay : new String[] { "6", "5", "4" }) {
			StandIns.post("task/insertTask.do", "taskdesc", "帮我浇花", "publisherid", "1001", "paynum", pay,
					"prodctprice", "0", "finishtime", "2099-01-01 12:00:00", "tasklng_lat", "[30.5,114.3]",
					"taskstatus", "1", "tasklabel", "其他", "city", "武汉");
		}
		// The balance is read after publishing and passed through formatMoney, so it can be
		// matched as text against the wallet screen.
		final String money = StringFormatter.formatMoney(balance());
		BangMangApplication.getInstance_2().setUserId("1001");

		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		assertTrue(StandIns.waitFor(() -> StandIns.screenText(wallet).contains(money)));

		// each task's money, frozen when it was published, is a deal record of this month; the last is the newest
		StandIns.tap(wallet, "交易记录");
		final DealRecordActivity records = Robolectric.buildActivity(DealRecordActivity.class, next()).setup().get();
		// The list loads asynchronously, so the rows are read only once the first task's record, -
		// 6.00, has appeared.
		assertTrue(StandIns.waitFor(() -> StandIns.onScreen(records, "- 6.00") != null));
		// row answers the first row showing 冻结成功, which the assertions below expect to be the
		// newest, at - 4.00.
		View row = StandIns.row(records, "冻结成功");
		assertEquals("冻结", ((TextView) row.findViewById(R.id.paytype)).getText().toString());
		assertEquals("- 4.00", ((TextView) row.findViewById(R.id.deal_price)).getText().toString());
		StandIns.tap(records, "冻结成功");
		DealRecordDetailsActivity details = Robolectric.buildActivity(DealRecordDetailsActivity.class, next()).setup().get();
		assertTrue(StandIns.screenText(details).contains("任务付款\n"));
		assertTrue(StandIns.screenText(details).contains("平台转账\n"));

		StandIns.tap(wallet, "我的红包");
		final RedPackagesActivity packages = Robolectric.buildActivity(RedPackagesActivity.class, next()).setup().get();
		assertTrue(StandIns.waitFor(() -> StandIns.onScreen(packages, "5元红包") != null));

		StandIns.tap(wallet, "充值");
		// The wallet starts the recharge for a result, so its intent comes from the wallet's own
		// shadow and not from next().
		ReChargeActivity recharge = Robolectric.buildActivity(ReChargeActivity.class,
				shadowOf(wallet).getNextStartedActivityForResult().intent).setup().get();
		((EditText) recharge.findViewById(R.id.recharge_money)).setText("50");
		recharge.findViewById(R.id.recharge_ok).performClick();
		assertTrue(StandIns.waitFor(() -> "支付未完成，余额未变".equals(ShadowToast.getTextOfLatestToast())));
		// Comparing formatted text avoids a difference in number scale between the two reads.
		assertEquals(money, StringFormatter.formatMoney(balance()));
	}
}
