/*
 * Builds a registration form on Robolectric EditTexts and checks which error each field shows. A
 * ValidatorGroup holds one ChainedValidator per field, where rules run in the order added, plus a
 * ConfirmValidator pairing password and confirmation. validateAll runs every member and sets or
 * clears each field's error. Two more tests cover a RegexValidator given no pattern and the
 * either-field length rule.
 */
package app.hunter.com.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.hunter.com.R;
import app.hunter.com.validation.pair.ConfirmValidator;
import app.hunter.com.validation.pair.EitherFieldValidator;
import app.hunter.com.validation.rule.EmailValidator;
import app.hunter.com.validation.rule.LengthValidator;
import app.hunter.com.validation.rule.NotEmptyValidator;
import app.hunter.com.validation.rule.RegexValidator;
import app.hunter.com.validation.rule.UsernameValidator;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

	private Context context;
	private EditText user, email, password, confirm;
	private ValidatorGroup form;

	/**
	 * The form is rebuilt before each test, so errors set in one test never reach the next.
	 */
	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		user = new EditText(context);
		email = new EditText(context);
		password = new EditText(context);
		confirm = new EditText(context);

		// Rules run in the order added and the first to fail sets the field's message, so an empty
		// name or address reports validator_empty, not the later rule's text.
		ChainedValidator userRules = new ChainedValidator(user);
		userRules.addRule(new NotEmptyValidator(context));
		userRules.addRule(new UsernameValidator(context));
		ChainedValidator emailRules = new ChainedValidator(email);
		emailRules.addRule(new NotEmptyValidator(context));
		emailRules.addRule(new EmailValidator(context));
		ChainedValidator passwordRules = new ChainedValidator(password);
		// The password has only a length rule: "short" (5 characters) fails and "secret1" (7)
		// passes, so the minimum is six or seven.
		passwordRules.addRule(new LengthValidator(context));

		form = new ValidatorGroup();
		form.addValidator(userRules);
		form.addValidator(emailRules);
		form.addValidator(passwordRules);
		// The pair rule puts its error on the second field, confirm, as the last test's assertions
		// show.
		form.addValidator(new ConfirmValidator(password, confirm));
	}

	@Test
	public void registrationFormFlagsTheEmptyFieldAndPassesOnceFilled() {
		user.setText("john.doe_1");
		email.setText("");
		password.setText("secret1");
		confirm.setText("secret1");

		assertFalse(form.validateAll());
		assertEquals(context.getString(R.string.validator_empty), email.getError().toString());
		// A field that passes has its error left null.
		assertNull(user.getError());
		assertNull(confirm.getError());

		email.setText("john@mail.example");
		assertTrue(form.validateAll());
		// Running validateAll again clears the error set by the earlier failing run.
		assertNull(email.getError());
	}

	@Test
	public void eachFieldShowsTheMessageOfItsFirstFailingRule() {
		// Two dots in a row trip the username rule's special-character message, while "john.doe_1"
		// passes.
		user.setText("john..doe");
		// An address with no dot after the @ passes NotEmpty but fails the email rule.
		email.setText("john@mail");
		password.setText("short");
		confirm.setText("shorts");

		// All four fields carry errors afterwards, so validateAll checks every member instead of
		// stopping at the first failure.
		assertFalse(form.validateAll());
		assertEquals(context.getString(R.string.validator_username_special_character), user.getError().toString());
		assertEquals(context.getString(R.string.validator_email), email.getError().toString());
		assertEquals(context.getString(R.string.validator_minimum_character), password.getError().toString());
		assertEquals(context.getString(R.string.validator_confirm), confirm.getError().toString());
	}

	@Test
	public void aRuleThatCannotJudgeFailsTheChainWithItsReason() {
		ChainedValidator chain = new ChainedValidator(user);
		chain.addRule(new RegexValidator(context));
		// A RegexValidator with no pattern fails every input and reports its own fixed text rather
		// than a string resource.
		assertFalse(chain.validate("anything"));
		assertEquals("You can set Regexp Pattern first", chain.getErrorMessage());
	}

	@Test
	public void eitherFieldNeedsOneFieldLongerThanFourCharacters() {
		EitherFieldValidator either = new EitherFieldValidator(email, user);
		email.setText("");
		user.setText("abcd");
		// The argument is ignored here; the rule reads both fields, and "abcd" (4 characters)
		// fails while "abcde" (5) passes.
		assertFalse(either.validate(null));
		assertEquals(context.getString(R.string.validator_empty), either.getErrorMessage());
		user.setText("abcde");
		assertTrue(either.validate(null));
	}
}
