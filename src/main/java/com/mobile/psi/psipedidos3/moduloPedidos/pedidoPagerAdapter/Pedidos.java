/*
 * Runs a two-page order screen, products and other data, in a tabbed ViewPager, and decides
 * whether the user may leave it. onCreate reads the order control, client code and order type
 * saved in DbHelper, and stores the client's price table under TABELA_PRECO_EXTERNO. Both the back
 * key and the home arrow go through testaSaida. It only calls onSuperBackPressed when the order
 * counts as saved and passes the zero-price, flex and minimum-order checks, or when the user
 * confirms leaving an unsaved order.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.pedidoPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.google.android.material.tabs.TabLayout;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.fragmentos_ModuloPedidos.Pedido1ProdutosFragment;
import com.mobile.psi.psipedidos3.moduloPedidos.fragmentos_ModuloPedidos.Pedido2OutrosDadosFragmentV2;

import java.util.Arrays;
import java.util.Objects;

@SuppressWarnings("All")
public class Pedidos extends AppCompatActivity {

	BancoDeFuncoes bf = new BancoDeFuncoes();
	private DbHelper mydb;

	private String pedidoCTR;
	private String codigoCliente;
	private String descricaoTipo;
	private boolean temCalculoFlex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedidos);

		ViewPager viewPager = findViewById(R.id.viewpagerPedidos);

		// The caller receives OK however this screen closes.
		setResult(RESULT_OK, new Intent());

		SharedPrefe.inicializaSharedPreferences(this);
		// Read once here; testaSaida relies on this value to decide whether the flex check
		// applies.
		temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX", false);

		mydb = DbHelper.getInstance(this);
		pedidoCTR = mydb.recebeValorSalvo(getString(R.string.PedidoControle));
		codigoCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));
		descricaoTipo = mydb.recebeValorSalvo(getString(R.string.TipoDescricao));

		// Without "TEM" the key is overwritten with "0", so it always holds a value set for this
		// screen.
		if(mydb.recebeValorSalvo("TEM_TABELA_PRECO").equalsIgnoreCase("TEM")){
			Cursor resTipo = mydb.selectCMPPSi(new String[]{"cadastro"}, new String[]{"cds_tabela_valor"}, "Cds_controle =? ", new String[]{codigoCliente},  null);
			try{
				// If no client row matches, nothing is written and TABELA_PRECO_EXTERNO keeps its
				// earlier value.
				if(resTipo.getCount() > 0){
					resTipo.moveToFirst();

					mydb.salvaValor("TABELA_PRECO_EXTERNO" , resTipo.getString(resTipo.getColumnIndex("cds_tabela_valor")));
				}
			} finally {
				resTipo.close();
			}
		} else {
			mydb.salvaValor("TABELA_PRECO_EXTERNO" , "0");
		}

		pedidoAdapter adapter = new pedidoAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setPageTransformer(true, new CubeOutTransformer());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// Every page change hides the keyboard and clears focus from the other-data
				// fields.
				BancoDeFuncoes bf = new BancoDeFuncoes();
				bf.retiraTeclado(Pedidos.this);
				Perdefoco();
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		TabLayout tabLayout = findViewById(R.id.tabsPedidos);
		tabLayout.setupWithViewPager(viewPager);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			// Capitalizes only the first letter, e.g. "VENDA" becomes "Pedido - Venda";
			// descricaoTipo must be non-empty or substring(0, 1) throws.
			ab.setTitle("Pedido - " + descricaoTipo.substring(0, 1).toUpperCase() + descricaoTipo.substring(1).toLowerCase());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_versao, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The home arrow applies the same exit checks as the back key.
		if (menuItem.getItemId() == android.R.id.home) {
			testaSaida();
			return true;
		} else if (menuItem.getItemId() == R.id.versaoAtualSistema) {
			bf.montaAlertDialogNotasDeAtualizacao(this);
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onBackPressed(){
		testaSaida();
	}

	public void testaSaida(){
		mydb = DbHelper.getInstance(this);
		boolean flexOK = true;

		// With flex enabled, exit is blocked unless the available flex compares as at least "0",
		// so "-5,00" blocks and "0,00" passes.
		if(temCalculoFlex) {
			flexOK = false;
			String flexDISP = mydb.retornaFlexDisponivel(pedidoCTR) ;
			if(bf.valorMaiorIgualPSi(flexDISP, "0")) { flexOK = true; }
		}

		boolean pedidoSalvo = mydb.pedidoEstaSalvo(pedidoCTR);

		// "SIM" here makes the order count as saved, skipping the confirmation dialog and going
		// straight to the value checks.
		if(mydb.recebeValorSalvo("SALVA_PRODUTOS_OPCOES").equalsIgnoreCase("SIM")){
			pedidoSalvo = true;
		}

		if(!pedidoSalvo){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			LayoutInflater inflater = getLayoutInflater();
			View customLayout = inflater.inflate(R.layout.alertbuilder_estilo, null);

			final TextView texto = customLayout.findViewById(R.id.builderTexto);
			final TextView botaoEsquerdo = customLayout.findViewById(R.id.builderBotaoEsquerdo);
			final TextView botaoDireito = customLayout.findViewById(R.id.builderBotaoDireito);

			String textoCampo = "O Pedido não foi salvo.\nDeseja sair ?";
			texto.setText(textoCampo);

			// Non-cancelable, so only the two layout buttons can close the dialog.
			builder.setView(customLayout).setCancelable(false);

			final AlertDialog alert = builder.create();

			// A transparent window background lets the inflated custom layout supply the visible
			// shape.
			Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			alert.show();

			botaoEsquerdo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});

			botaoDireito.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mydb = DbHelper.getInstance(Pedidos.this);
					// Clears the selected order before leaving, matching the saved-order exit
					// path.
					mydb.salvaValor(getString(R.string.SelecaoModuloPedidos), "");
					alert.dismiss();
					onSuperBackPressed();
				}
			});
		} else {
			String  ctrPedido = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloPedidos));
			boolean produtoZerado = mydb.verificaValorProduto(ctrPedido);
			mydb.getNomeDatabase();
			String tipoPedido = mydb.retornaTipoPedido(ctrPedido);
			boolean pedidoMinimo = true;

			String pedidoMinimoValor = bf.formataPreco(mydb.getIdPedidoMinimo());

			// The minimum is enforced only when it is above zero and the order type appears in the
			// comma-separated TIPO_PEDIDO_MINIMO_ list.
			if (bf.valorMaiorPSi(pedidoMinimoValor, "0")){
				SharedPrefe.inicializaSharedPreferences(this);
				String tipoPedidoMinimo = SharedPrefe.leituraStringSD("TIPO_PEDIDO_MINIMO_", "");
				String vlTot = mydb.retornaTotalPedido(pedidoCTR);

				if (Arrays.asList(tipoPedidoMinimo.split(",")).contains(tipoPedido)) {
					// With a minimum of 100, a total of 80 blocks exit, while a total of 0 does
					// not block.
					if (bf.valorMaiorPSi(pedidoMinimoValor, vlTot) && !bf.valorIgualPSi(vlTot, "0")) {
						pedidoMinimo = false;
					}
				}
			}

			// Each failing check opens its own dialog, so up to three can appear at once.
			if(produtoZerado || !flexOK || !pedidoMinimo ){
				if(produtoZerado){
					bf.montaAlertDialogBasico(Pedidos.this, "Produtos com preço zerado");
				}
				if(!flexOK){
					bf.montaAlertDialogBasico(Pedidos.this, "Valor do Flex precisa estar positivo.");
				}
				if(!pedidoMinimo){
					bf.montaAlertDialogBasico(Pedidos.this, "Valor do pedido mínimo é de " + pedidoMinimoValor + " Reais");
				}
			} else {
				mydb.salvaValor(getString(R.string.SelecaoModuloPedidos), "");
				onSuperBackPressed();
			}
		}
	}

	/**
	 * Calls the default back handling directly, because the overridden onBackPressed would only
	 * re-enter testaSaida.
	 */
	public void onSuperBackPressed(){
		super.onBackPressed();
	}

	@SuppressWarnings("EmptyMethod")
	private class pedidoAdapter extends FragmentPagerAdapter {

		private final String[] titles = new String[2];
		private final Fragment[] frags = new Fragment[titles.length];

		private pedidoAdapter(Context context, FragmentManager fragmentManager) {
			// Only the visible page is moved to the resumed state; the other stays started.
			super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

			Resources resources = context.getResources();

			frags[0] = new Pedido1ProdutosFragment();
			frags[1] = new Pedido2OutrosDadosFragmentV2();

			titles[0] = resources.getString(R.string.pedidosFragment_Produtos);
			titles[1] = resources.getString(R.string.pedidosFragment_OutrosDados);
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return titles[i];
		}

		@Override
		public Fragment getItem(int i) {
			return frags[i];
		}

		@Override
		public int getCount() {
			return frags.length;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
			// Stores whatever fragment the FragmentManager returns, which after recreation can be
			// a restored instance rather than the one built in the constructor.
			frags[position] = (Fragment) super.instantiateItem(viewGroup, position);
			return frags[position];
		}
	}

	/**
	 * Both fields are looked up across the whole activity, so they must already be in the view
	 * hierarchy; otherwise findViewById returns null and clearFocus throws.
	 */
	private void Perdefoco(){
		BancoDeFuncoes bf = new BancoDeFuncoes();

		bf.retiraTeclado(this);

		EditText s01 = findViewById(R.id.pedidosOutrosv2_OrdemCompra);
		EditText s02 = findViewById(R.id.pedidosOutrosv2_Observacao);

		s01.clearFocus();
		s02.clearFocus();
	}
}
