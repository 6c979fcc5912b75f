package org.calvitor.plus.httptalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Map;

import org.calvitor.plus.httptalker.model.ChannelDto;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.httptalker.model.ModelUserDto;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * These tests share one static client and pass values between methods through static fields, so
 * they only pass when run in declaration order against a live server holding the expected data;
 * JUnit 4 does not guarantee that order by default.
 */
public class CalviTorPlusTalkerTest {

	/**
	 * One instance for the whole class, so the session opened by testLogin is reused by every
	 * later test and closed only by testDeleteToken.
	 */
	static final CalviTorPlusTalker target = new CalviTorPlusTalker(null);
	static String username = "z";
	static String password = "z";

	/**
	 * Filled by testGetMyModelList and read by testGetOtherModelinfo, which fails with an
	 * exception if this is still null or empty.
	 */
	static ArrayList<ModelDto> mymodels;
	/**
	 * Set by testGetMyModelListAsMap and compared in testGetMyModelList, so the map and DTO forms
	 * of the same listing must return equal counts.
	 */
	static int mymodelssize;
	/**
	 * Set by testRegisterModel; the update and delete tests act on this id, and stay null if
	 * registration did not run first.
	 */
	static String insertedmodelid = null;

	/**
	 * Set by testGetMyChannels so testGetMyChannelsAsMapResultStatus can check that both forms
	 * list the same number of channels.
	 */
	static int mychannelssize;
	/**
	 * Set by testUpdateChannel; the duplicate-name checks and testDeleteChannel depend on it.
	 */
	static String insertedchannelid;

	/**
	 * Recorded but never asserted against.
	 */
	static int modelchannelssize;

	/**
	 * Set by testGetSelectableChannelsResultStatus and compared with the map form's size.
	 */
	static int selectablechannelssize;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public final void testIsLogined() {
		// Runs before login, so the shared client must start without a session.
		boolean res = target.isLogined();
		assertFalse("login check [should be 'false']", res);
	}

	@Test
	public final void testLogin() {
		// Stores the session in the shared client; every call below that expects OK depends on
		// this succeeding.
		ResultStatus res = target.login(username, password);
		assertEquals( "login" ,res.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testIsLogined2() {
		// Same check after testLogin, so it only passes if the login test ran first.
		boolean res = target.isLogined();
		assertTrue("login check [should be 'true']", res);
	}

	@Test
	public final void testGetModelUsersAsMap() {
		// This id is expected to return null rather than an empty list.
		String modelid = "999";
		ArrayList<Map> res =target.getModelUsersAsMap(modelid);
		assertNull("modelusers response [should null]", res);
	}

	@Test
	public final void testGetModelUsersAsMap2() {
		// This id is expected to exist on the server and return a list.
		String modelid = "460";
		ArrayList<Map> res =target.getModelUsersAsMap(modelid);
		assertNotNull("modelusers response [should not null]", res);
	}

	@Test
	public final void testGetAllUsersAsMap() {
		ArrayList<Map> res =target.getAllUsersAsMap();
		assertNotNull("modelusers response [should not null]", res);
	}

	@Test
	public final void testGetMyModelListAsMap() {
		ResultStatus status = new ResultStatus(target);
		ArrayList<Map> res = target.getMyModelListAsMap(status);
		// The size is read before the null assertion, so a null response throws instead of failing
		// the assertion.
		mymodelssize = res.size();
		assertNotNull("modelusers response [should not null]", res);
	}

	@Test
	public final void testGetMyModelList() {
		ResultStatus status = new ResultStatus(target);
		mymodels = target.getMyModelList(status);
		assertNotNull("modelusers response [should not null]", mymodels);
		assertEquals( "modelusers length [should be as same as Map]:", mymodelssize, mymodels.size());
	}

	@Test
	public final void testRegisterModel() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelName("add_reac_prod");
		modelinfo.setModeltitle("junit");
		modelinfo.setCreator("junit");
		// Local file uploaded with the model; the test fails on a machine without it at this path.
		String modelfilepath = "D:\\program\\Apache2_2\\htdocs\\iPathwaysSetup\\work\\sbml\\add_reac_prod.xml";
		// Only the file name goes into the DTO, while the full path above is passed separately to
		// registerModel.
		modelinfo.setFilepath("add_reac_prod.xml");
		ChannelDto chdto = new ChannelDto(null);
		ArrayList<ChannelDto> chdtos = new ArrayList<ChannelDto>();
		// Channel "1" and user "1" are expected to exist, so this registration succeeds.
		chdto.setChannelId("1");
		chdtos.add(chdto);
		modelinfo.setChannels(chdtos);
		ModelUserDto udto = new ModelUserDto(null);
		ArrayList<ModelUserDto> udtos = new ArrayList<ModelUserDto>();
		udto.setUserId("1");
		udtos.add(udto);
		modelinfo.setShareUsers(udtos);

		ResultStatus status = new ResultStatus(target);
		// The returned id is kept for the update and delete tests below.
		insertedmodelid = target.registerModel(modelinfo, modelfilepath, status);
		assertEquals( "register model [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testRegisterModel2() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModeltitle("junit");
		modelinfo.setCreator("junit");
		// A nonexistent previous id with no model name must make registration fail; any non-OK
		// code is accepted.
		modelinfo.setPrevid("999");
		String modelfilepath = "D:\\program\\Apache2_2\\htdocs\\iPathwaysSetup\\work\\sbml\\add_reac_prod.xml";
		modelinfo.setFilepath("add_reac_prod.xml");
		ResultStatus status = new ResultStatus(target);
		target.registerModel(modelinfo, modelfilepath, status);
		assertFalse( "register model [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}


	@Test
	public final void testRegisterModel3() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelName("add_reac_prod");
		modelinfo.setModeltitle("junit");
		modelinfo.setCreator("junit");
		String modelfilepath = "D:\\program\\Apache2_2\\htdocs\\iPathwaysSetup\\work\\sbml\\add_reac_prod.xml";
		modelinfo.setFilepath("add_reac_prod.xml");
		ChannelDto chdto = new ChannelDto(null);
		ArrayList<ChannelDto> chdtos = new ArrayList<ChannelDto>();
		// Channel "99" is expected not to exist, and the check asserts specifically
		// INVALID_PARAMATER.
		chdto.setChannelId("99");
		chdtos.add(chdto);
		modelinfo.setChannels(chdtos);

		ResultStatus status = new ResultStatus(target);

		target.registerModel(modelinfo, modelfilepath, status);

		assertEquals( "register model [should not be done]:", status.statuscode, ResultStatus.resultStatusEnum.INVALID_PARAMATER);

	}


	@Test
	public final void testRegisterModel4() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelName("add_reac_prod");
		modelinfo.setModeltitle("junit");
		modelinfo.setCreator("junit");
		String modelfilepath = "D:\\program\\Apache2_2\\htdocs\\iPathwaysSetup\\work\\sbml\\add_reac_prod.xml";
		modelinfo.setFilepath("add_reac_prod.xml");
		ModelUserDto udto = new ModelUserDto(null);
		ArrayList<ModelUserDto> udtos = new ArrayList<ModelUserDto>();
		// User "9595" is expected not to exist, giving the same INVALID_PARAMATER result as an
		// unknown channel.
		udto.setUserId("9595");
		udtos.add(udto);
		modelinfo.setShareUsers(udtos);

		ResultStatus status = new ResultStatus(target);

		target.registerModel(modelinfo, modelfilepath, status);

		assertEquals( "register model [should not be done]:", status.statuscode, ResultStatus.resultStatusEnum.INVALID_PARAMATER);

	}

	@Test
	public final void testUpdateModel() {
		ModelDto modelinfo = new ModelDto(null);
		// Updates the model registered earlier with only title and creator, leaving channels and
		// share users unset.
		modelinfo.setModelId(insertedmodelid);
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");

		ResultStatus status = target.updateModel(modelinfo);
		assertEquals( "model update [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void testUpdateModel2() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelId(insertedmodelid);
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");
		ChannelDto chdto = new ChannelDto(null);
		ArrayList<ChannelDto> chdtos = new ArrayList<ChannelDto>();
		chdto.setChannelId("1");
		chdtos.add(chdto);
		modelinfo.setChannels(chdtos);
		ModelUserDto udto = new ModelUserDto(null);
		ArrayList<ModelUserDto> udtos = new ArrayList<ModelUserDto>();
		udto.setUserId("1");
		udtos.add(udto);
		modelinfo.setShareUsers(udtos);

		ResultStatus status = target.updateModel(modelinfo);
		assertEquals( "model update [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void testUpdateModel3() {
		ModelDto modelinfo = new ModelDto(null);
		// A model id assumed absent; the update must not return OK.
		modelinfo.setModelId("999");
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");

		ResultStatus status = target.updateModel(modelinfo);
		assertFalse( "model update [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void testUpdateModel4() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelId(insertedmodelid);
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");
		// A valid model id with an unknown previous id must still be rejected.
		modelinfo.setPrevid("999");

		ResultStatus status = target.updateModel(modelinfo);
		assertFalse( "model update [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void testUpdateModel5() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelId(insertedmodelid);
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");
		ChannelDto chdto = new ChannelDto(null);
		ArrayList<ChannelDto> chdtos = new ArrayList<ChannelDto>();
		// Channel "991" is unknown, so the whole update is rejected even though the share user is
		// valid.
		chdto.setChannelId("991");
		chdtos.add(chdto);
		modelinfo.setChannels(chdtos);
		ModelUserDto udto = new ModelUserDto(null);
		ArrayList<ModelUserDto> udtos = new ArrayList<ModelUserDto>();
		udto.setUserId("1");
		udtos.add(udto);
		modelinfo.setShareUsers(udtos);

		ResultStatus status = target.updateModel(modelinfo);
		assertFalse( "model update [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void testUpdateModel6() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelId(insertedmodelid);
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");
		ChannelDto chdto = new ChannelDto(null);
		ArrayList<ChannelDto> chdtos = new ArrayList<ChannelDto>();
		chdto.setChannelId("1");
		chdtos.add(chdto);
		modelinfo.setChannels(chdtos);

		ModelUserDto udto = new ModelUserDto(null);
		ArrayList<ModelUserDto> udtos = new ArrayList<ModelUserDto>();
		// The share user is unknown here while the channel is valid.
		udto.setUserId("991");
		udtos.add(udto);
		modelinfo.setShareUsers(udtos);

		ResultStatus status = target.updateModel(modelinfo);
		assertFalse( "model update [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}


	@Test
	public final void testDeleteModel() {
		// Deletes the model created in testRegisterModel; the next test repeats the call and
		// expects failure.
		ResultStatus status = target.deleteModelByID(insertedmodelid);
		assertEquals( "model delete [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testDeleteModel2() {
		ResultStatus status = target.deleteModelByID(insertedmodelid);
		assertFalse( "model delete [should be error]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void testDeleteModel3() {
		// Id "43" is expected to be missing or not deletable by this user.
		ResultStatus status = target.deleteModelByID("43");
		assertFalse( "model delete [should be error]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void testGetMyChannels() {
		ResultStatus status = new ResultStatus(target);
		ArrayList<ChannelDto> res = target.getMyChannels(status);
		mychannelssize = res.size();
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testGetMyChannelsAsMapResultStatus() {
		ResultStatus status = new ResultStatus(target);
		ArrayList<Map> res = target.getMyChannelsAsMap(status);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		assertEquals("channel fetch [should be done]:", mychannelssize, res.size());
	}

	@Test
	public final void testGetMyChannelsAsMapResultStatusBoolean() {
		ResultStatus status = new ResultStatus(target);
		target.getMyChannelsAsMap(status, true);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testGetModelChannelsAsMap() {
		ResultStatus status = new ResultStatus(target);
		// A null result is allowed here and counted as zero.
		ArrayList<Map> res = target.getModelChannelsAsMap("41", status);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		modelchannelssize = res == null ? 0 : res.size();
	}

	@Test
	public final void testGetModelChannelsAsMap2() {
		ResultStatus status = new ResultStatus(target);
		// Model "42" is expected to make the channel lookup fail.
		target.getModelChannelsAsMap("42", status);
		assertFalse("channel fetch [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testGetSelectableChannelsResultStatus() {
		ResultStatus status = new ResultStatus(target);
		ArrayList<ChannelDto> res = target.getSelectableChannels(status);
		selectablechannelssize = res.size();
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testGetSelectableChannelsResultStatusBoolean() {
		ResultStatus status = new ResultStatus(target);
		target.getSelectableChannels(status ,true);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testGetSelectableChannelsAsMapResultStatus() {
		ResultStatus status = new ResultStatus(target);
		ArrayList<Map> res = target.getSelectableChannelsAsMap(status);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		assertEquals("channel fetch [should be done]:", selectablechannelssize, res.size());
	}

	@Test
	public final void testGetSelectableChannelsAsMapResultStatusBoolean() {
		ResultStatus status = new ResultStatus(target);
		// The same one-argument overload as testGetSelectableChannelsAsMapResultStatus is called
		// here, so the boolean variant is not exercised.
		target.getSelectableChannelsAsMap(status);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testUpdateChannel() {
		ResultStatus status = new ResultStatus(target);
		ChannelDto channel = new ChannelDto(null);
		channel.setName("test");
		// A null channel id makes this a create; the returned id is kept for later tests.
		insertedchannelid = target.updateChannel(channel, status);
		assertEquals("channel update [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testUpdateChannel2() {
		ResultStatus status = new ResultStatus(target);
		ChannelDto channel = new ChannelDto(null);
		channel.setName("test");
		String id = target.updateChannel(channel, status);
		// Saving the same name again must report CHANNEL_NAME_DUPLICATED and must not return the
		// id created above.
		assertEquals("channel update [should not be done]:", status.statuscode, ResultStatus.resultStatusEnum.CHANNEL_NAME_DUPLICATED);
		if (id == null) {
			// Replaced with an empty string so the equals call below cannot throw on a null id.
			id = "";
		}
		assertFalse("channel update [should not be done]id :", id.equals(insertedchannelid));
	}

	@Test
	public final void testIsChannelNameDublicatedStringStringResultStatus() {
		ResultStatus status = new ResultStatus(target);
		// With no id to exclude, the "test" channel created above counts as a duplicate.
		boolean ret = target.isChannelNameDublicated("test", null, status);
		assertTrue("channel should duplicated", ret);
	}


	@Test
	public final void testIsChannelNameDublicatedStringStringResultStatus2() {
		ResultStatus status = new ResultStatus(target);
		// Passing the channel's own id excludes it, so its own name is not a duplicate.
		boolean ret = target.isChannelNameDublicated("test", insertedchannelid, status);
		assertFalse("channel should not duplicated", ret);
	}

	@Test
	public final void testIsChannelNameDublicatedStringStringResultStatus3() {
		ResultStatus status = new ResultStatus(target);
		// Assumes channel "1" is named "Cancer", so checking against itself finds no duplicate.
		boolean ret = target.isChannelNameDublicated("Cancer", "1", status);
		assertFalse("channel not duplicated", ret);
	}

	@Test
	public final void testIsChannelNameDublicatedStringStringBooleanResultStatus() {
		ResultStatus status = new ResultStatus(target);
		boolean ret = target.isChannelNameDublicated("Cancer", "1", true, status);
		assertFalse("channel not duplicated", ret);
	}

	@Test
	public final void testGetChannelDtoByIDStringResultStatus() {
		ResultStatus status = new ResultStatus(target);
		// Channel "10" is expected to exist and be readable by this user.
		target.getChannelDtoByID("10", status);
		assertEquals("get a channel [should  be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testGetChannelDtoByIDStringBooleanResultStatus() {
		ResultStatus status = new ResultStatus(target);
		target.getChannelDtoByID("10", true, status);
		assertEquals("get a channel [should  be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testDeleteChannel() {
		// Removes the channel created by testUpdateChannel.
		ResultStatus status = target.deleteChannel(insertedchannelid);
		assertEquals("channel delete [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testGetOtherModelinfo() {
		ResultStatus status = new ResultStatus(target);
		// Throws if the user has no models, because the list is not checked for emptiness.
		ModelDto dto = mymodels.get(0);
		dto = target.getOtherModelinfo(dto, status);
		assertEquals("get a other info [should  be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void testGetUserName() {
		// The client is expected to keep the name used in testLogin.
		assertEquals("get username [should  be done]:", username, target.getUserName());
	}

	@Test
	public final void testIsChannelEnabled() {

		assertTrue("get channelenabled [should  be done]:", target.isChannelEnabled());
	}

	@Test
	public final void testDeleteToken() {
		// Ends the session on the shared client, so it has to run last.
		boolean retb = target.deleteToken();
		assertEquals("delete token", retb, true);
	}

}
