/*
 * Integrates an SBML model's reactions as ODEs in Java. solveOde2 checks its arguments, reads the
 * file with libSBML and builds an Ode. The Ode keeps every compartment, parameter and species
 * value in one array v reached by slot, compiles each kinetic law and stoichiometry into a tree of
 * Node objects, and gives a state to each species that reactions change. The integrator calls
 * computeDerivatives, which copies the states into v before evaluating the rates. At each output
 * point, record writes species, fluxes, parameters and compartments into four TimeCourse tables.
 */
package jp.garsaza.celldesigner.soslib;

import static org.sbml.libsbml.libsbmlConstants.*;

import java.util.HashMap;
import java.util.Map;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.ode.FirstOrderDifferentialEquations;
import org.apache.commons.math3.ode.nonstiff.DormandPrince853Integrator;
import org.apache.commons.math3.special.Gamma;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;

/**
 * ODE solver for SBML models. The kinetic laws are read with libSBML, turned into expression
 * trees and evaluated in Java; the ODEs are integrated with a Dormand-Prince 8(5,3) integrator.
 * Rules, initial assignments and events are not supported.
 */
public class SOSlib {

  /** most right-hand side evaluations allowed for one output interval */
  private static final int MAX_EVALUATIONS = 1000000;

  /**
   * Integrates the ODEs of an SBML model from time 0.
   * 
   * @param args [1] SBML file, [2] end time, [3] number of steps, [4] relative tolerance; [0] and
   *          [5..] are not used
   * @return the values at the steps+1 time points 0, end/steps, ..., end
   * @throws SOSlibException when the arguments or the model cannot be read, or the integration
   *           fails
   */
  public static SBMLResults solveOde2(String[] args) throws SOSlibException {
    double endTime;
    int steps;
    double rtol;
    try {
      endTime = Double.parseDouble(args[2]);
      // Steps are rounded, so "100.4" gives 100 and "0.4" gives 0, which the check below rejects.
      steps = (int) Math.round(Double.parseDouble(args[3]));
      rtol = Double.parseDouble(args[4]);
    } catch (RuntimeException e) {
      // Covers a missing argument (ArrayIndexOutOfBoundsException), a null one
      // (NullPointerException) and a non-number (NumberFormatException).
      throw new SOSlibException("invalid solver arguments: " + e);
    }
    // The tests are written as negations so that NaN fails them: NaN >= 0 and NaN > 0 are both
    // false, so "NaN" as end time or tolerance is rejected.
    if (steps < 1 || !(endTime >= 0) || !(rtol > 0)) {
      throw new SOSlibException("invalid solver arguments: end time " + endTime + ", steps "
          + steps + ", tolerance " + rtol);
    }
    SBMLDocument d = new SBMLReader().readSBML(args[1]);
    // Only fatal errors stop the run; the message of the first reported error of any severity is
    // added to the exception.
    if (d.getModel() == null || d.getNumErrors(LIBSBML_SEV_FATAL) > 0) {
      throw new SOSlibException("cannot read SBML file " + args[1]
          + (d.getNumErrors() > 0 ? ": " + d.getError(0).getMessage().trim() : ""));
    }
    Ode ode = new Ode(d.getModel());

    // Output has steps+1 points; for end time 10 and 4 steps the times are 0, 2.5, 5, 7.5 and 10.
    double[] time = new double[steps + 1];
    SBMLResults results = new SBMLResults(steps + 1, time);
    TimeCourse[] tcs = { new TimeCourse(steps + 1, ode.species.length),
        new TimeCourse(steps + 1, ode.rates.length), new TimeCourse(steps + 1, ode.params.length),
        new TimeCourse(steps + 1, ode.comps.length) };
    tcs[0].setNames(ode.speciesIds);
    tcs[1].setNames(ode.reactionIds);
    tcs[2].setNames(ode.paramIds);
    tcs[3].setNames(ode.compIds);
    results.setSpecies(tcs[0]);
    results.setFluxes(tcs[1]);
    results.setParameters(tcs[2]);
    results.setCompartments(tcs[3]);

    // Minimum step 0 and maximum step endTime; the same rtol serves as both absolute and relative
    // tolerance.
    DormandPrince853Integrator integrator = new DormandPrince853Integrator(0, endTime, rtol, rtol);
    integrator.setMaxEvaluations(MAX_EVALUATIONS);
    // Cloned so y0 keeps the initial amounts while y is advanced in place, one interval at a time.
    double[] y = ode.y0.clone();
    for (int i = 0; i <= steps; i++) {
      // Computed from i rather than by adding a step each time, so rounding errors do not build up
      // over the points.
      time[i] = endTime * i / steps;
      // Point 0 is recorded without integrating. A model with no states, or an end time of 0 where
      // every time is 0, also skips the integrator and records the initial values at each point.
      if (i > 0 && y.length > 0 && time[i] > time[i - 1]) {
        try {
          integrator.integrate(ode, time[i - 1], y, time[i], y);
        } catch (MathIllegalStateException e) {
          throw new SOSlibException("integration failed at time " + time[i - 1] + ": "
              + e.getMessage());
        }
      }
      // Runs for every point, point 0 included, so row i holds the values at time[i].
      ode.record(time[i], y, i, tcs);
    }
    return results;
  }

  /**
   * The model as a system of ODEs. The states are the amounts of the species that reactions
   * change; symbol values (species as the kinetic laws see them, parameters, compartment sizes)
   * are kept in one array indexed by slot.
   */
  private static final class Ode implements FirstOrderDifferentialEquations {

    /**
     * Maps each compartment, parameter and species id to its index in v, assigned in the order in
     * which slots are created.
     */
    final Map<String, Integer> slots = new HashMap<String, Integer>();

    /**
     * Current values by slot: compartment sizes first, then parameters, then species in the form
     * the kinetic laws see them.
     */
    final double[] v;

    /**
     * Ids in model order; the index into each array is the k that record writes under.
     */
    final String[] speciesIds, reactionIds, paramIds, compIds;

    /** slot of each species, parameter and compartment */
    final int[] species, params, comps;

    /** per species: slot of its compartment */
    final int[] speciesComp;

    /** per species: true when its symbol means the amount, false for the concentration */
    final boolean[] onlySubstance;

    /** per species: true when the model states an amount, false for a concentration */
    final boolean[] byAmount;

    /** per species: index of its state, -1 when no reaction changes it */
    final int[] state;

    /** per species: current amount */
    final double[] amount;

    /**
     * Starting amount of each species that has a state, stored at its state index.
     */
    final double[] y0;

    /**
     * Compiled kinetic law per reaction; a reaction with no law or no math gets the constant 0.
     */
    final Node[] rates;

    /** per reaction: species indexes and stoichiometries (negative for reactants) */
    final int[][] stoichSpecies;

    /**
     * Per reaction, the compiled stoichiometry of each entry in stoichSpecies; reactants are
     * wrapped in a unary minus.
     */
    final Node[][] stoich;

    /**
     * Kept so that compile can look up function definitions.
     */
    final Model model;

    Ode(Model m) throws SOSlibException {
      model = m;
      if (m.getNumRules() + m.getNumEvents() + m.getNumInitialAssignments() > 0) {
        throw new SOSlibException("rules, initial assignments and events are not supported");
      }
      int nc = (int) m.getNumCompartments(), np = (int) m.getNumParameters();
      int ns = (int) m.getNumSpecies(), nr = (int) m.getNumReactions();
      // One slot per compartment, parameter and species.
      v = new double[nc + np + ns];
      compIds = new String[nc];
      comps = new int[nc];
      for (int i = 0; i < nc; i++) {
        Compartment c = m.getCompartment(i);
        compIds[i] = c.getId();
        // A compartment with no size counts as size 1, so the concentrations of its species equal
        // their amounts.
        comps[i] = slot(c.getId(), c.isSetSize() ? c.getSize() : 1.0);
      }
      paramIds = new String[np];
      params = new int[np];
      for (int i = 0; i < np; i++) {
        paramIds[i] = m.getParameter(i).getId();
        params[i] = slot(paramIds[i], m.getParameter(i).getValue());
      }
      speciesIds = new String[ns];
      species = new int[ns];
      speciesComp = new int[ns];
      onlySubstance = new boolean[ns];
      byAmount = new boolean[ns];
      state = new int[ns];
      amount = new double[ns];
      for (int i = 0; i < ns; i++) {
        Species s = m.getSpecies(i);
        speciesIds[i] = s.getId();
        // Compartments already have slots; a species whose compartment id is not among them is
        // rejected.
        Integer c = slots.get(s.getCompartment());
        if (c == null) {
          throw new SOSlibException("species " + s.getId() + " has no compartment");
        }
        speciesComp[i] = c;
        onlySubstance[i] = s.getHasOnlySubstanceUnits();
        // A species is reported by amount when it has an initial amount, or when it has neither
        // initial value and only substance units; otherwise it is reported as a concentration.
        byAmount[i] = s.isSetInitialAmount()
            || (!s.isSetInitialConcentration() && s.getHasOnlySubstanceUnits());
        // States are amounts, so an initial concentration is multiplied by its compartment's size:
        // 0.5 in a compartment of size 2 gives amount 1.
        amount[i] = s.isSetInitialAmount() ? s.getInitialAmount()
            : s.getInitialConcentration() * v[c];
        // The slot starts at 0; setSpecies fills it before any evaluation.
        species[i] = slot(s.getId(), 0);
        state[i] = -1;
      }
      reactionIds = new String[nr];
      rates = new Node[nr];
      stoichSpecies = new int[nr][];
      stoich = new Node[nr][];
      int nstates = 0;
      for (int r = 0; r < nr; r++) {
        Reaction re = m.getReaction(r);
        reactionIds[r] = re.getId();
        KineticLaw kl = re.getKineticLaw();
        Map<String, Node> local = new HashMap<String, Node>();
        if (kl != null) {
          for (int j = 0; j < kl.getNumParameters(); j++) {
            // Local parameters become constants in the bound map, so they shadow global ids of the
            // same name while this law compiles.
            local.put(kl.getParameter(j).getId(), constant(kl.getParameter(j).getValue()));
          }
        }
        rates[r] = kl == null || kl.getMath() == null ? constant(0) : compile(kl.getMath(), local);
        int n = (int) (re.getNumReactants() + re.getNumProducts());
        stoichSpecies[r] = new int[n];
        stoich[r] = new Node[n];
        for (int j = 0; j < n; j++) {
          // Entries below the reactant count are reactants and the rest products: with 2 reactants
          // and 1 product, j = 2 reads product 0.
          boolean reactant = j < re.getNumReactants();
          SpeciesReference sr = reactant ? re.getReactant(j) : re.getProduct(j - re.getNumReactants());
          int sp = java.util.Arrays.asList(speciesIds).indexOf(sr.getSpecies());
          if (sp < 0) {
            throw new SOSlibException("reaction " + re.getId() + " names no species " + sr.getSpecies());
          }
          // Stoichiometry math, compiled with the law's local parameters bound, takes precedence;
          // otherwise a NaN stoichiometry counts as 1.
          Node st = sr.isSetStoichiometryMath() && sr.getStoichiometryMath().isSetMath()
              ? compile(sr.getStoichiometryMath().getMath(), local)
              : constant(Double.isNaN(sr.getStoichiometry()) ? 1 : sr.getStoichiometry());
          // With the minus, a reactant of stoichiometry 2 adds -2 × rate to its derivative.
          stoich[r][j] = reactant ? new Node(AST_MINUS, st) : st;
          stoichSpecies[r][j] = sp;
          Species s = m.getSpecies(sp);
          // Boundary-condition and constant species get no state and keep their initial amount.
          // The first reaction naming a species assigns its state index, so a species in several
          // reactions keeps one state.
          if (state[sp] < 0 && !s.getBoundaryCondition() && !s.getConstant()) {
            state[sp] = nstates++;
          }
        }
      }
      y0 = new double[nstates];
      for (int i = 0; i < ns; i++) {
        if (state[i] >= 0) {
          y0[state[i]] = amount[i];
        }
      }
    }

    /**
     * Takes the next slot in creation order, records id → slot and stores the starting value.
     */
    private int slot(String id, double value) {
      int s = slots.size();
      slots.put(id, s);
      v[s] = value;
      return s;
    }

    /** Sets the species amounts from the states y, and their slots as the kinetic laws see them */
    private void setSpecies(double[] y) {
      for (int i = 0; i < species.length; i++) {
        if (state[i] >= 0) {
          // Only species with a state follow y; the others keep their fixed amount.
          amount[i] = y[state[i]];
        }
        // The laws see the amount when hasOnlySubstanceUnits is set, and the concentration
        // otherwise: amount 3 in a compartment of size 2 is seen as 1.5.
        v[species[i]] = onlySubstance[i] ? amount[i] : amount[i] / v[speciesComp[i]];
      }
    }

    public int getDimension() {
      return y0.length;
    }

    public void computeDerivatives(double t, double[] y, double[] yDot) {
      // Must come first, because the rates read species values from v, which still hold the
      // previous call's values until refreshed.
      setSpecies(y);
      // Cleared because the loop below adds each reaction's share into it.
      java.util.Arrays.fill(yDot, 0);
      for (int r = 0; r < rates.length; r++) {
        double rate = eval(rates[r], t);
        for (int j = 0; j < stoich[r].length; j++) {
          int s = state[stoichSpecies[r][j]];
          // Species without a state are skipped, so reactions never change them.
          if (s >= 0) {
            // The stoichiometry node is evaluated on every call, since stoichiometry math may
            // depend on time or species values.
            yDot[s] += eval(stoich[r][j], t) * rate;
          }
        }
      }
    }

    /** Stores the values at time point i */
    void record(double t, double[] y, int i, TimeCourse[] tcs) {
      // Refreshes v from y so that the fluxes and concentrations below are those at time t.
      setSpecies(y);
      for (int k = 0; k < species.length; k++) {
        // Reported in the form the model gave: the amount, or the amount divided by the
        // compartment size.
        tcs[0].setValues(i, k, byAmount[k] ? amount[k] : amount[k] / v[speciesComp[k]]);
      }
      for (int r = 0; r < rates.length; r++) {
        tcs[1].setValues(i, r, eval(rates[r], t));
      }
      for (int k = 0; k < params.length; k++) {
        // Nothing writes parameter or compartment slots after construction, so these columns
        // repeat the model's values at every point.
        tcs[2].setValues(i, k, v[params[k]]);
      }
      for (int k = 0; k < comps.length; k++) {
        tcs[3].setValues(i, k, v[comps[k]]);
      }
    }

    /** Turns a libSBML AST into an expression tree; bound names are replaced by their nodes */
    private Node compile(ASTNode a, Map<String, Node> bound) throws SOSlibException {
      int type = a.getType();
      int n = (int) a.getNumChildren();
      switch (type) {
      case AST_INTEGER:
        return constant(a.getInteger());
      case AST_REAL:
      case AST_REAL_E:
      case AST_RATIONAL:
      case AST_NAME_AVOGADRO:
        return constant(a.getReal());
      case AST_CONSTANT_E:
        return constant(Math.E);
      case AST_CONSTANT_PI:
        return constant(Math.PI);
      // Booleans become 1 and 0, the same convention eval uses for every logical and relational
      // result.
      case AST_CONSTANT_TRUE:
        return constant(1);
      case AST_CONSTANT_FALSE:
        return constant(0);
      case AST_NAME: {
        // Names bound by a function call or a local parameter take precedence over model symbols;
        // the bound node is shared, not rebuilt.
        Node b = bound.get(a.getName());
        if (b != null) {
          return b;
        }
        Integer s = slots.get(a.getName());
        if (s == null) {
          throw new SOSlibException("unknown symbol " + a.getName());
        }
        // A model symbol compiles to a slot reference that is read from v at evaluation time, so
        // it sees current species values.
        Node x = new Node(AST_NAME);
        x.slot = s;
        return x;
      }
      // Calls are inlined: each argument is compiled in the caller's bindings, then the body is
      // compiled with only the arguments bound, so the body cannot see the caller's local
      // parameters.
      case AST_FUNCTION: {
        FunctionDefinition f = model.getFunctionDefinition(a.getName());
        if (f == null || f.getBody() == null || f.getNumArguments() != n) {
          throw new SOSlibException("unknown function " + a.getName());
        }
        Map<String, Node> args = new HashMap<String, Node>();
        for (int i = 0; i < n; i++) {
          args.put(f.getArgument(i).getName(), compile(a.getChild(i), bound));
        }
        return compile(f.getBody(), args);
      }
      case AST_FUNCTION_DELAY:
      case AST_FUNCTION_RATE_OF:
      case AST_LAMBDA:
        throw new SOSlibException("unsupported math: " + a.getName());
      default:
        if (type > AST_LOGICAL_IMPLIES || (type > AST_RELATIONAL_NEQ && type < AST_FUNCTION_MAX)) {
          throw new SOSlibException("unsupported math: " + a.getName());
        }
        // Other accepted types keep their AST type, with every child compiled in the same
        // bindings.
        Node x = new Node(type);
        x.c = new Node[n];
        for (int i = 0; i < n; i++) {
          x.c[i] = compile(a.getChild(i), bound);
        }
        return x;
      }
    }

    /**
     * Every constant, whatever its source, becomes an AST_REAL node holding its value.
     */
    private static Node constant(double value) {
      Node x = new Node(AST_REAL);
      x.value = value;
      return x;
    }

    /**
     * Names read v, so setSpecies must have run for species values to be current.
     */
    private double eval(Node x, double t) {
      Node[] c = x.c;
      switch (x.type) {
      case AST_REAL:
        return x.value;
      case AST_NAME:
        return v[x.slot];
      case AST_NAME_TIME:
        return t;
      // Any number of children; with none, PLUS gives 0 and TIMES gives 1.
      case AST_PLUS: {
        double s = 0;
        for (Node k : c) {
          s += eval(k, t);
        }
        return s;
      }
      case AST_TIMES: {
        double p = 1;
        for (Node k : c) {
          p *= eval(k, t);
        }
        return p;
      }
      case AST_MINUS:
        // With one child this negates, as reactant stoichiometries need; with two, it subtracts
        // the second from the first.
        return c.length == 1 ? -eval(c[0], t) : eval(c[0], t) - eval(c[1], t);
      case AST_DIVIDE:
        return eval(c[0], t) / eval(c[1], t);
      case AST_POWER:
      case AST_FUNCTION_POWER:
        return Math.pow(eval(c[0], t), eval(c[1], t));
      case AST_FUNCTION_ROOT:
        // With two children the first is the degree, so root(3, 8) gives 8^(1/3) = 2.
        return c.length == 1 ? Math.sqrt(eval(c[0], t)) : Math.pow(eval(c[1], t), 1 / eval(c[0], t));
      case AST_FUNCTION_LOG:
        // With two children the first is the base, so log(2, 8) gives 3 up to rounding.
        return c.length == 1 ? Math.log10(eval(c[0], t)) : Math.log(eval(c[1], t)) / Math.log(eval(c[0], t));
      case AST_FUNCTION_LN:
        return Math.log(eval(c[0], t));
      case AST_FUNCTION_EXP:
        return Math.exp(eval(c[0], t));
      case AST_FUNCTION_ABS:
        return Math.abs(eval(c[0], t));
      case AST_FUNCTION_FLOOR:
        return Math.floor(eval(c[0], t));
      case AST_FUNCTION_CEILING:
        return Math.ceil(eval(c[0], t));
      case AST_FUNCTION_FACTORIAL:
        // Through the gamma function, so 5 gives Γ(6) = 120, and non-integers get a value as well.
        return Gamma.gamma(eval(c[0], t) + 1);
      case AST_FUNCTION_SIN:
        return Math.sin(eval(c[0], t));
      case AST_FUNCTION_COS:
        return Math.cos(eval(c[0], t));
      case AST_FUNCTION_TAN:
        return Math.tan(eval(c[0], t));
      case AST_FUNCTION_SEC:
        // Reciprocal functions divide by the base function, so a zero denominator gives an
        // infinite or NaN result rather than an exception.
        return 1 / Math.cos(eval(c[0], t));
      case AST_FUNCTION_CSC:
        return 1 / Math.sin(eval(c[0], t));
      case AST_FUNCTION_COT:
        return 1 / Math.tan(eval(c[0], t));
      case AST_FUNCTION_SINH:
        return Math.sinh(eval(c[0], t));
      case AST_FUNCTION_COSH:
        return Math.cosh(eval(c[0], t));
      case AST_FUNCTION_TANH:
        return Math.tanh(eval(c[0], t));
      case AST_FUNCTION_SECH:
        return 1 / Math.cosh(eval(c[0], t));
      case AST_FUNCTION_CSCH:
        return 1 / Math.sinh(eval(c[0], t));
      case AST_FUNCTION_COTH:
        return 1 / Math.tanh(eval(c[0], t));
      case AST_FUNCTION_ARCSIN:
        return Math.asin(eval(c[0], t));
      case AST_FUNCTION_ARCCOS:
        return Math.acos(eval(c[0], t));
      case AST_FUNCTION_ARCTAN:
        return Math.atan(eval(c[0], t));
      case AST_FUNCTION_ARCSEC:
        return Math.acos(1 / eval(c[0], t));
      case AST_FUNCTION_ARCCSC:
        return Math.asin(1 / eval(c[0], t));
      case AST_FUNCTION_ARCCOT:
        return Math.atan(1 / eval(c[0], t));
      case AST_FUNCTION_ARCSINH: {
        double a = eval(c[0], t);
        // Inverse hyperbolic functions use their logarithmic forms; arcsech, arccsch and arccoth
        // apply the matching form to the reciprocal of the argument.
        return Math.log(a + Math.sqrt(a * a + 1));
      }
      case AST_FUNCTION_ARCCOSH: {
        double a = eval(c[0], t);
        return Math.log(a + Math.sqrt(a * a - 1));
      }
      case AST_FUNCTION_ARCTANH: {
        double a = eval(c[0], t);
        return 0.5 * Math.log((1 + a) / (1 - a));
      }
      case AST_FUNCTION_ARCSECH: {
        double a = 1 / eval(c[0], t);
        return Math.log(a + Math.sqrt(a * a - 1));
      }
      case AST_FUNCTION_ARCCSCH: {
        double a = 1 / eval(c[0], t);
        return Math.log(a + Math.sqrt(a * a + 1));
      }
      case AST_FUNCTION_ARCCOTH: {
        double a = 1 / eval(c[0], t);
        return 0.5 * Math.log((1 + a) / (1 - a));
      }
      case AST_FUNCTION_MAX: {
        // Starting from −∞ means max of no children is −∞; min likewise starts from +∞.
        double m = Double.NEGATIVE_INFINITY;
        for (Node k : c) {
          m = Math.max(m, eval(k, t));
        }
        return m;
      }
      case AST_FUNCTION_MIN: {
        double m = Double.POSITIVE_INFINITY;
        for (Node k : c) {
          m = Math.min(m, eval(k, t));
        }
        return m;
      }
      case AST_FUNCTION_QUOTIENT:
        // quotient floors, so quotient(-7, 2) is -4, while rem keeps the sign of the dividend, so
        // rem(-7, 2) is -1.
        return Math.floor(eval(c[0], t) / eval(c[1], t));
      case AST_FUNCTION_REM:
        return eval(c[0], t) % eval(c[1], t);
      case AST_FUNCTION_PIECEWISE:
        // Children alternate value and condition, and the first nonzero condition selects its
        // value: piecewise(a, x > 1, b) gives a when x > 1 and b otherwise. With no match and no
        // trailing value the result is NaN.
        for (int i = 0; i + 1 < c.length; i += 2) {
          if (eval(c[i + 1], t) != 0) {
            return eval(c[i], t);
          }
        }
        return c.length % 2 == 1 ? eval(c[c.length - 1], t) : Double.NaN;
      case AST_LOGICAL_NOT:
        // Any nonzero value counts as true, and results are 1 or 0; AND and OR stop at the first
        // child that decides the result.
        return eval(c[0], t) == 0 ? 1 : 0;
      case AST_LOGICAL_AND:
        for (Node k : c) {
          if (eval(k, t) == 0) {
            return 0;
          }
        }
        return 1;
      case AST_LOGICAL_OR:
        for (Node k : c) {
          if (eval(k, t) != 0) {
            return 1;
          }
        }
        return 0;
      case AST_LOGICAL_XOR: {
        int n = 0;
        for (Node k : c) {
          n += eval(k, t) != 0 ? 1 : 0;
        }
        // True when an odd number of children are nonzero.
        return n % 2;
      }
      case AST_LOGICAL_IMPLIES:
        // False only when the first child is true and the second is false.
        return eval(c[0], t) == 0 || eval(c[1], t) != 0 ? 1 : 0;
      default: // relational operators, applied to each neighbouring pair
        // Comparisons chain over neighbouring pairs: lt(1, 2, 3) checks 1 < 2 and 2 < 3. With
        // fewer than two children the loop never runs and the result is 1.
        for (int i = 0; i + 1 < c.length; i++) {
          double a = eval(c[i], t), b = eval(c[i + 1], t);
          boolean ok;
          switch (x.type) {
          case AST_RELATIONAL_EQ:
            ok = a == b;
            break;
          case AST_RELATIONAL_NEQ:
            ok = a != b;
            break;
          case AST_RELATIONAL_GT:
            ok = a > b;
            break;
          case AST_RELATIONAL_GEQ:
            ok = a >= b;
            break;
          case AST_RELATIONAL_LT:
            ok = a < b;
            break;
          default:
            ok = a <= b;
          }
          if (!ok) {
            return 0;
          }
        }
        return 1;
      }
    }
  }

  /** A node of a compiled expression: a libSBML AST type with its constant, slot or children */
  private static final class Node {

    final int type;

    /**
     * Used only by AST_REAL nodes.
     */
    double value;

    /**
     * Index into v, used only by AST_NAME nodes.
     */
    int slot;

    /**
     * Children in AST order; empty for the constant and name nodes that compile builds.
     */
    Node[] c;

    /**
     * The varargs give constant and name nodes an empty child array and let a unary minus wrap a
     * single child.
     */
    Node(int type, Node... c) {
      this.type = type;
      this.c = c;
    }
  }
}
