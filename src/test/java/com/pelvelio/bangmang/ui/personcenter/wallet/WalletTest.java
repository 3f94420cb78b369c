package com.pelvelio.bangmang.ui.personcenter.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.DealRecord;
import com.pelvelio.bangmang.model.RedPackage;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.string.StringFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 17: 小明's balance, deal records and red packages; a recharge that the payment app leaves unpaid. */
public class WalletTest extends AppTest {

	private static String balance() throws Exception {
		return JsonAnlysis.parseJsonBalance(StandIns.post("user/getUserBalance.do", "userid", "1001"));
	}

	@Test
	public void walletShowsWhatTheBackendKeeps() throws Exception {
		StandIns.post("task/insertTask.do", "taskdesc", "帮我浇花", "publisherid", "1001", "paynum", "4",
				"prodctprice", "0", "finishtime", "2099-01-01 12:00:00", "tasklng_lat", "[30.5,114.3]",
				"taskstatus", "1", "tasklabel", "其他", "city", "武汉");
		final String money = StringFormatter.formatMoney(balance());
		BangMangApplication.getInstance_2().setUserId("1001");

		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		assertTrue(StandIns.waitFor(() -> StandIns.screenText(wallet).contains(money)));

		DealRecordActivity records = Robolectric.buildActivity(DealRecordActivity.class).setup().get();
		final ListView recordList = records.findViewById(R.id.list_view);
		assertTrue(StandIns.waitFor(() -> recordList.getAdapter() != null && recordList.getAdapter().getCount() > 2));
		assertEquals("发布任务", ((DealRecord) recordList.getAdapter().getItem(1)).getPayType());

		RedPackagesActivity packages = Robolectric.buildActivity(RedPackagesActivity.class).setup().get();
		final ListView packageList = packages.findViewById(R.id.list_view);
		assertTrue(StandIns.waitFor(() -> packageList.getAdapter() != null && packageList.getAdapter().getCount() > 2));
		assertEquals("5元红包", ((RedPackage) packageList.getAdapter().getItem(1)).getCoupondesc());

		ReChargeActivity recharge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
		((EditText) recharge.findViewById(R.id.recharge_money)).setText("50");
		recharge.findViewById(R.id.recharge_ok).performClick();
		assertTrue(StandIns.waitFor(() -> "支付未完成，余额未变".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(money, StringFormatter.formatMoney(balance()));
	}
}
